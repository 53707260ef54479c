/*
 * Shows AMap input tips as item_address rows, with the tip's name as the title and its address as
 * the summary. The holder extends MyViewHolder and uses its $ lookup, so the view fields are
 * assigned without casts.
 */
package com.weltetia.mobile.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.weltetia.mobile.R;

public class SearchMapRecyclerViewAdapter
        extends BaseRecyclerViewAdapter<Tip, SearchMapRecyclerViewAdapter.ViewHolder> {

    /**
     * Stored when the adapter is constructed. onCreateViewHolder inflates item_address whatever
     * view type it is given.
     */
    private int mItemType;

    public SearchMapRecyclerViewAdapter(int itemType) {
        this.mItemType = itemType;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_address, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchMapRecyclerViewAdapter.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Tip data = getDataList().get(position);

        holder.mTvTitle.setText(data.getName());
        holder.mTvSummary.setText(data.getAddress());
    }

    class ViewHolder extends MyViewHolder {

        TextView mTvTitle;

        TextView mTvSummary;

        TextView mTvGoHere;

        ViewHolder(View itemView) {
            super(itemView);

            // Each field's declared type tells $ which view class to return.
            mTvTitle    = $(itemView, R.id.tv_title);
            mTvSummary  = $(itemView, R.id.tv_summary);
            mTvGoHere   = $(itemView, R.id.tv_go_here);
        }
    }
}
