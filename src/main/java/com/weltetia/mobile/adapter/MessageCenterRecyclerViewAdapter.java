/*
 * Lists message categories, each showing a title and an unread count in a FunctionItem row. The
 * count is inserted into a string resource pattern with java.text.MessageFormat, so the resource
 * needs a {0} placeholder for the number to appear.
 */
package com.weltetia.mobile.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvarix.component.functionitem.FunctionItem;
import com.weltetia.mobile.App;
import com.weltetia.mobile.R;
import com.weltetia.mobile.bean.MessageCenter;

import java.text.MessageFormat;

public class MessageCenterRecyclerViewAdapter extends BaseRecyclerViewAdapter<MessageCenter, MessageCenterRecyclerViewAdapter.ViewHolder> {

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_center,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MessageCenter messageCenter=getDataList().get(position);
        holder.fi.setTitleString(messageCenter.getTitle());
        // MessageFormat treats a single quote in the pattern as the start of a quoted section, so
        // any literal apostrophe in the resource must be doubled.
        holder.fi.setSummaryEndString(MessageFormat.format(App.Ct().getString(R.string.tv_format_unread),messageCenter.getUnReadNum()));
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        FunctionItem fi;

        ViewHolder(View view){
            super(view);
            fi=(FunctionItem) view.findViewById(R.id.fi);
        }
    }
}
