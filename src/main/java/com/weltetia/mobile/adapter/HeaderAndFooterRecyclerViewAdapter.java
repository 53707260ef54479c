/*
 * Wraps another RecyclerView adapter and puts a list of header views before its rows, shifting
 * positions in both directions. Item count, view type, view creation and binding are answered
 * locally for header positions and passed to the inner adapter, with the header count subtracted,
 * for all other positions. Change events from the inner adapter come back with the header count
 * added. addHeaderView appends a header and refreshes the whole list, because every inner row
 * moves down by one.
 */
package com.weltetia.mobile.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 在内部 Adapter 的条目前加上头部视图。内部 Adapter 收到的位置不含头部，它的刷新通知也会转发到这里。
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header view types count up from Integer.MIN_VALUE by header index, so the second header gets
     * MIN_VALUE + 1. This keeps them apart from the inner adapter's types as long as those types
     * are not that low.
     */
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;

    /**
     * Raw type so any adapter can be wrapped; this is why onBindViewHolder needs the unchecked
     * suppression.
     */
    private final RecyclerView.Adapter mInnerAdapter;
    private final List<View> mHeaderViews = new ArrayList<>();

    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
        // Registered once in the constructor so that the inner adapter's notify calls reach this
        // adapter; without it the list would not update when only the inner data changes.
        mInnerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Inner positions exclude headers, so each range is moved down by the header
                // count. With 2 headers, an insert at inner position 3 becomes position 5 here.
                notifyItemRangeChanged(positionStart + mHeaderViews.size(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + mHeaderViews.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + mHeaderViews.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is re-sent as a full refresh rather than translated position by position.
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View header) {
        mHeaderViews.add(header);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to size-1 are headers. With 2 headers, position 2 maps to inner position 0.
        if (position < mHeaderViews.size()) {
            return TYPE_HEADER_BASE + position;
        }
        return mInnerAdapter.getItemViewType(position - mHeaderViews.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only a header type can be below MIN_VALUE + header count, and subtracting MIN_VALUE
        // recovers the header index, so MIN_VALUE + 1 gives header 1.
        if (viewType < TYPE_HEADER_BASE + mHeaderViews.size()) {
            // The header view itself becomes the holder's item view; the anonymous subclass is
            // needed because ViewHolder is abstract.
            return new RecyclerView.ViewHolder(mHeaderViews.get(viewType - TYPE_HEADER_BASE)) {
            };
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header rows are not bound because their views are supplied ready-made; only inner rows
        // are bound, with the shifted position.
        if (position >= mHeaderViews.size()) {
            mInnerAdapter.onBindViewHolder(holder, position - mHeaderViews.size());
        }
    }

    @Override
    public int getItemCount() {
        return mHeaderViews.size() + mInnerAdapter.getItemCount();
    }
}
