/*
 * Shows a list of plain strings, one per row, in the dialog item layout. A tap on a row reaches
 * the base adapter's item listener with both the position and the string itself, so callers can
 * read the choice from either.
 */
package com.weltetia.mobile.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltetia.mobile.R;

public class DialogListFragmentAdapter extends BaseRecyclerViewAdapter<String, DialogListFragmentAdapter.ViewHolder> {

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The list holds the display strings themselves, so each row shows its entry unchanged.
        holder.mTvTitle.setText(getDataList().get(position));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_dialog_item_text);
        }
    }
}
