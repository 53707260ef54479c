/*
 * Shows owners as narrow item_top_head cells, each with a nickname and an avatar that a
 * SimpleDraweeView loads from the face URI. The Activity given to the constructor is used only to
 * read the display width each time a cell is created.
 */
package com.weltetia.mobile.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.weltetia.mobile.R;
import com.weltetia.mobile.bean.Owner;

public class OwnerRecyclerViewAdapter
            extends BaseRecyclerViewAdapter<Owner, OwnerRecyclerViewAdapter.ViewHolder> {

    private Activity mActivity;

    public OwnerRecyclerViewAdapter(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_top_head, parent, false);

        // The inflated view already has layout params because the parent was passed to inflate.
        // They are changed in place before the holder is built.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Each cell is a fifth of the display width, truncated. On a 1080-pixel-wide screen that
        // is 216 pixels, so five cells fit across.
        Display mDisplay = mActivity.getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        mDisplay.getMetrics(dm);

        // 设置 item 宽度
        params.width = (int) (dm.widthPixels * 0.2);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OwnerRecyclerViewAdapter.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Owner owner = getDataList().get(position);

        // 填充数据
        holder.tvAlias.setText(owner.getNickName());
        // The avatar is set again on every bind, so a recycled cell shows this owner's face
        // instead of the previous one.
        holder.sdvHead.setImageURI(owner.getFace());
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        TextView tvAlias;
        SimpleDraweeView sdvHead;

        ViewHolder(View itemView) {
            super(itemView);
            tvAlias = (TextView) itemView.findViewById(R.id.tv_alias);
            sdvHead = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head);
        }
    }
}
