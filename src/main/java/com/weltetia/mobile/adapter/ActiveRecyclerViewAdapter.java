/*
 * Binds a list of Active items into cards that show a title, an image loaded from a URI string, a
 * formatted date and a share control. The base adapter holds the list and wires row clicks in its
 * onBindViewHolder, which the bind override calls first. On top of that, each row gets its own
 * share handler, which reports the bound position and item to the listener given to
 * setOnShareListener.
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
import com.weltetia.mobile.bean.Active;
import com.weltetia.mobile.util.DateUtils;

public class ActiveRecyclerViewAdapter extends BaseRecyclerViewAdapter<Active, ActiveRecyclerViewAdapter.ViewHolder> {

    /**
     * Read when a share is tapped, not at bind time, so a listener assigned after binding still
     * receives taps. It must be set before the first share tap, because the click handler calls it
     * without a null check.
     */
    private OnShareListener mOnShareListener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_active,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Calling super first attaches the base class's row click and long-click handlers; leaving
        // it out would disable them for these rows.
        super.onBindViewHolder(holder, position);
        Active active= getDataList().get(position);
        holder.tvContent.setText(active.getTitle());
        holder.sdvImage.setImageURI(active.getImg());
        holder.tvDate.setText(DateUtils.format(active.getTime()));
        // A new handler per bind replaces the one left by the holder's previous row, so a recycled
        // view reports its current position and item.
        holder.tvShare.setOnClickListener(new ShareClickListener(position,active));
    }

    public interface OnShareListener<T>{
        void onShareClick(View view, int position, T data);
    }

    public void setOnShareListener(OnShareListener onShareListener){
        mOnShareListener=onShareListener;
    }

    private class ShareClickListener implements View.OnClickListener{
        private int mPosition;
        private Active mActive;

        public ShareClickListener(int position, Active active) {
            mPosition=position;
            mActive=active;
        }

        @Override
        public void onClick(View view) {
            mOnShareListener.onShareClick(view,mPosition,mActive);
        }
    }


    class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvDate;
        TextView tvContent;
        TextView tvShare;
        SimpleDraweeView sdvImage;

        ViewHolder(View view){
            super(view);
            tvDate=view.findViewById(R.id.tv_date);
            tvContent=view.findViewById(R.id.tv_content);
            tvShare=view.findViewById(R.id.tv_share);
            sdvImage=view.findViewById(R.id.sdv_image);
        }
    }

}
