/*
 * Shows help entries as a list in which each row displays the question as its title and the answer
 * as its content. onCreateViewHolder inflates item_help for each row. The holder looks up both
 * text views once when it is built, so each bind only sets text taken from the base adapter's data
 * list at that position.
 */
package com.weltetia.mobile.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltetia.mobile.R;
import com.weltetia.mobile.bean.HelpRows;

/**
 * 常见问题：问题和回答
 */
public class HelpRecyclerViewAdapter extends BaseRecyclerViewAdapter<HelpRows, HelpRecyclerViewAdapter.ViewHolder> {

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_help, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Calls the base adapter's bind first, so any shared setup there runs before this row's
        // text is set.
        super.onBindViewHolder(holder, position);
        // position indexes the base adapter's list directly, so it must be smaller than that
        // list's size.
        HelpRows data = getDataList().get(position);
        holder.mTvTitle.setText(data.getQuestion());
        holder.mTvContent.setText(data.getAnswer());
    }

    class ViewHolder extends MyViewHolder {

        TextView mTvTitle;

        TextView mTvContent;

        ViewHolder(View itemView) {
            super(itemView);
            mTvTitle = $(itemView, R.id.tv_title);
            mTvContent = $(itemView, R.id.tv_content);
        }
    }
}
