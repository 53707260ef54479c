/*
 * Lists praise entries as item_praise rows: the giver's name, the time of the like formatted by
 * DateUtils.format, and the giver's picture loaded by URL into a SimpleDraweeView. Rows are read
 * by position from the base adapter's data list and carry no listeners or other state.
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
import com.weltetia.mobile.bean.Praise;
import com.weltetia.mobile.util.DateUtils;

public class PraiseRecyclerViewAdapter
    extends BaseRecyclerViewAdapter<Praise, PraiseRecyclerViewAdapter.ViewHolder> {

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_praise, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PraiseRecyclerViewAdapter.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Praise praise = getDataList().get(position);

        holder.tvAlias.setText(praise.getCarOwnerName());
        holder.tvDate.setText(DateUtils.format(praise.getLikeTime()));
        // The picture URL is set on every bind, so a recycled row shows this giver's picture
        // instead of the one it held before.
        holder.sdvHead.setImageURI(praise.getCarOwnerPicUrl());
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        TextView        tvAlias;
        TextView        tvDate;
        SimpleDraweeView sdvHead;

        ViewHolder(View itemView) {
            super(itemView);
            tvAlias = (TextView) itemView.findViewById(R.id.tv_alias);
            tvDate  = (TextView) itemView.findViewById(R.id.tv_date);
            sdvHead = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head);
        }
    }
}
