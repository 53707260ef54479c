/*
 * Lists service functions as item_service rows, each with a name and an icon. The icon is a
 * drawable resource id taken from the ServiceFunction and set directly on a SimpleDraweeView, not
 * loaded from a URI as the other adapters that use this view do.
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
import com.weltetia.mobile.bean.ServiceFunction;

public class ServiceRecyclerViewAdapter
        extends BaseRecyclerViewAdapter<ServiceFunction, ServiceRecyclerViewAdapter.ViewHolder> {

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_service, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ServiceRecyclerViewAdapter.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ServiceFunction serviceFunction = getDataList().get(position);

        holder.tvName.setText(serviceFunction.getName());
        // The value from getIcon is passed straight to setImageResource, so it must be a drawable
        // resource id.
        holder.sdvIcon.setImageResource(serviceFunction.getIcon());
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        TextView tvName;
        SimpleDraweeView sdvIcon;

        ViewHolder(View itemView) {
            super(itemView);

            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            sdvIcon = (SimpleDraweeView) itemView.findViewById(R.id.sdv_icon);
        }
    }
}
