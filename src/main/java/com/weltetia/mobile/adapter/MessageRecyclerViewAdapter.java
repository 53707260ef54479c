/*
 * Shows each Message as an item_message row with a notification icon, a shared title, the message
 * content and its send time formatted by DateUtils. Rows are read by position from the base
 * adapter's data list. The message's read status decides whether an unread marker shows, and the
 * one title string, set from outside through setTitle, is used for every row.
 */
package com.weltetia.mobile.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.weltetia.mobile.R;
import com.weltetia.mobile.bean.Message;
import com.weltetia.mobile.util.DateUtils;

import java.text.ParseException;

public class MessageRecyclerViewAdapter
            extends BaseRecyclerViewAdapter<Message, MessageRecyclerViewAdapter.ViewHolder> {
    /**
     * One title shared by every row. setTitle does not notify the adapter, so rows that are
     * already bound keep the old text until they are bound again.
     */
    private String mTitle;

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_message, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageRecyclerViewAdapter.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Message messageBean = getDataList().get(position);
        holder.ivMsgIcon.setImageResource(R.drawable.svg_notifications);
        // Status 0 shows a dot badge and any other value hides it. The hide branch is needed
        // because holders are recycled, so a row that once showed an unread message would
        // otherwise keep its dot.
        switch (messageBean.getReadStatus()) {
            case 0:
                holder.ivMsgIcon.showCirclePointBadge();
                break;
            default:
                holder.ivMsgIcon.hiddenBadge();
        }
        holder.tvTitle.setText(mTitle);
        holder.tvContent.setText(messageBean.getContent());
        // If the send time cannot be formatted, the stack trace is printed and the date text is
        // not set during this bind.
        try {
            holder.tvDate.setText(DateUtils.longToString(messageBean.getSendTime(), DateUtils.DATE_FORMAT_TYPE1));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        BGABadgeImageView ivMsgIcon;
        TextView tvTitle;
        TextView tvDate;
        TextView tvContent;

        ViewHolder(View itemView) {
            super(itemView);
            ivMsgIcon = (BGABadgeImageView) itemView.findViewById(R.id.iv_msg_icon);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
