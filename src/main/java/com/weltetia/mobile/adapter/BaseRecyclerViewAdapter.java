/*
 * Keeps the backing list for a family of RecyclerView adapters and turns taps and long presses on
 * whole rows into callbacks that carry the row position and item. Subclasses read the same list
 * through getDataList, inflate their own holders and call super.onBindViewHolder so that the row
 * handlers are attached. getItemCount reads this list too, so after the list changes the adapter
 * must be notified for the rows to refresh.
 */
package com.weltetia.mobile.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T, H extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<H> {
    /**
     * Created empty here and handed out by reference through getDataList, so adding to the
     * returned list is how data gets into the adapter.
     */
    private List<T> mDataList = new ArrayList<T>();
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    @Override
    public void onBindViewHolder(@NonNull H holder,int position){
        // Both handlers capture the position and item at bind time; rebinding a recycled holder
        // replaces them with the new row's values.
        holder.itemView.setOnClickListener(new OnClickListener(position, mDataList.get(position)));
        holder.itemView.setOnLongClickListener(new OnLongClickListener(position,mDataList.get(position)));
    }

    @Override
    public int getItemCount() {
        return getDataList().size();
    }

    public List<T> getDataList() {
        return mDataList;
    }

    @NonNull
    @Override
    public H onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    public interface OnItemClickListener<T>{
        void onItemClick(View view, int position, T data);
    }

    public interface OnItemLongClickListener<T>{
        void onItemLongClick(View view, int position, T data);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener=onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener){
        mOnItemLongClickListener=onItemLongClickListener;
    }

    private class OnClickListener implements View.OnClickListener{
        private int position;
        private T data;

        public OnClickListener(int position, T data) {
            this.position = position;
            this.data = data;
        }

        @Override
        public void onClick(View view) {
            // A tap on a row is ignored when no click listener has been set.
            if (mOnItemClickListener!=null) {
                mOnItemClickListener.onItemClick(view,position,data);
            }
        }

    }

    private class OnLongClickListener implements View.OnLongClickListener{
        private int position;
        private T data;

        public OnLongClickListener(int position, T data) {
            this.position=position;
            this.data=data;
        }

        @Override
        public boolean onLongClick(View view) {
            if (mOnItemLongClickListener!=null){
                mOnItemLongClickListener.onItemLongClick(view,position,data);
            }
            // Returning true consumes the long press even when no listener is set, so no ordinary
            // click fires after it.
            return true;
        }
    }
}
