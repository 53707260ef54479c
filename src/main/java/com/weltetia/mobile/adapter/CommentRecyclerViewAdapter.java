/*
 * Shows each Comment with the author's name, a formatted time, an avatar and the comment text;
 * replies carry a prefix naming the person being replied to. The adapter only displays rows. Taps
 * reach callers through the base adapter's row listeners, which are enabled by the super call at
 * the start of onBindViewHolder.
 */
package com.weltetia.mobile.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.weltetia.mobile.R;
import com.weltetia.mobile.bean.Comment;
import com.weltetia.mobile.util.DateUtils;

public class CommentRecyclerViewAdapter extends BaseRecyclerViewAdapter<Comment, CommentRecyclerViewAdapter.ViewHolder> {

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Comment comment = getDataList().get(position);

        holder.tvAlias.setText(comment.getCarOwnerName());
        holder.tvDate.setText(DateUtils.format(comment.getCommentTime()));
        // The avatar is loaded from a URI string taken straight from the comment.
        holder.sdvHead.setImageURI(comment.getCarOwnerPicUrl());
        // Type 1 shows the comment as is, and type 2 adds a reply prefix. Any other type shows the
        // comment as is too, so a recycled holder never keeps the text from its previous row.
        if (comment.getCommentType() == 1) {
            holder.tvContent.setText(comment.getComment());
        } else if (comment.getCommentType() == 2) {
            // Plain string concatenation is used, so a null reply name appears as the literal text
            // null between the prefix and the full-width colon.
            holder.tvContent.setText("回复 " + comment.getBeReplyName() + "：" + comment.getComment());
        } else {
            holder.tvContent.setText(comment.getComment());
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvAlias;
        TextView tvDate;
        TextView tvContent;
        SimpleDraweeView sdvHead;

        ViewHolder(View view) {
            super(view);
            tvAlias = (TextView) view.findViewById(R.id.tv_alias);
            tvDate = (TextView) view.findViewById(R.id.tv_date);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            sdvHead = (SimpleDraweeView) view.findViewById(R.id.sdv_head);
        }
    }
}
