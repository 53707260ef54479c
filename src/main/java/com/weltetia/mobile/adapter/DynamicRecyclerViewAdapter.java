/*
 * Renders posts with the author's name and avatar, the publish time, text, like and comment
 * counts, a location, an image grid, and a delete control shown only on the viewer's own posts.
 * Each bind first derives the image list and date string from the DynamicRows item, then writes
 * every view in the holder, so a recycled holder does not keep the previous post's content. Delete
 * taps go to the listener set through setOnDeleteDynamicListener, which receives the position and
 * the whole row; it must be set before an owner's post can be tapped.
 */
package com.weltetia.mobile.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.weltetia.mobile.R;
import com.weltetia.mobile.bean.DynamicRows;
import com.weltetia.mobile.util.DateUtils;
import com.weltetia.mobile.view.nineGridLayout.MyNineGridLayout;

import java.util.Arrays;
import java.util.List;

public class DynamicRecyclerViewAdapter extends BaseRecyclerViewAdapter<DynamicRows, DynamicRecyclerViewAdapter.ViewHolder> {

    private OnDeleteDynamicListener mOnDeleteDynamicListener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        DynamicRows dynamicRows = getDataList().get(position);
        // Stays null when the picture URL string is empty or null, so the grid then receives null
        // rather than an empty list.
        List<String> imgList = null;
        if (!TextUtils.isEmpty(dynamicRows.getPictureUrl())) {
            // Comma-separated URLs become one entry each, so "a,b,c" gives three. String.split
            // drops trailing empty strings, so "a,b," gives two. Arrays.asList returns a
            // fixed-size list.
            imgList = Arrays.asList(dynamicRows.getPictureUrl().split(","));
        }

        // Stays null when the publish time is 0 or formatting throws, so the date view is cleared
        // instead of keeping an older row's date.
        String date = null;
        try {
            if (dynamicRows.getPublishTime() != 0) {
                date = DateUtils.format(dynamicRows.getPublishTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.tvAlias.setText(dynamicRows.getCarOwnerName());
        holder.tvDate.setText(date);
        holder.tvContent.setText(dynamicRows.getContent());
        holder.tvPraise.setText(String.valueOf(dynamicRows.getLikeCount()));
        // Only the exact string "1" marks the like as selected; null or any other value clears it.
        // Calling equals on the literal keeps a null value from throwing.
        holder.tvPraise.setSelected("1".equals(dynamicRows.getMyLike()));

        holder.tvComment.setText(String.valueOf(dynamicRows.getCommentCount()));
        holder.tvAddress.setText(dynamicRows.getPosition());

        holder.sdvHead.setImageURI(dynamicRows.getCarOwnerPicUrl());

        holder.mNineGridLayout.setIsShowAll(true);
        holder.mNineGridLayout.setImageClickable(false);
        holder.mNineGridLayout.setUrlList(imgList);

        // Visibility is set in both branches because holders are reused. A handler left from an
        // earlier owned post stays on the hidden view, where it cannot be tapped.
        if (dynamicRows.getCurrentUserId() == dynamicRows.getCarOwnerId()) {
            holder.tvDelete.setVisibility(View.VISIBLE);
            holder.tvDelete.setOnClickListener(new DeleteDynamicListener(position, dynamicRows));
        } else {
            holder.tvDelete.setVisibility(View.GONE);
        }
    }

    public interface OnDeleteDynamicListener<T> {
        void deleteCarClick(View view, int position, T data);
    }

    public void setOnDeleteDynamicListener(OnDeleteDynamicListener onDeleteDynamicListener) {
        mOnDeleteDynamicListener = onDeleteDynamicListener;
    }

    private class DeleteDynamicListener implements View.OnClickListener {
        private int mPosition;
        private DynamicRows mDynamicRows;

        public DeleteDynamicListener(int position, DynamicRows dynamicRows) {
            mPosition = position;
            mDynamicRows = dynamicRows;
        }

        @Override
        public void onClick(View view) {
            // The callback gets the whole row, so the receiver can read any of the post's fields,
            // not just its position.
            mOnDeleteDynamicListener.deleteCarClick(view, mPosition, mDynamicRows);
        }
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvAlias;
        TextView tvDate;
        TextView tvContent;
        TextView tvPraise;
        TextView tvComment;
        TextView tvAddress;
        TextView tvDelete;
        SimpleDraweeView sdvHead;
        MyNineGridLayout mNineGridLayout;

        ViewHolder(View view) {
            super(view);
            tvAlias = (TextView) view.findViewById(R.id.tv_alias);
            tvDate = (TextView) view.findViewById(R.id.tv_date);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            tvPraise = (TextView) view.findViewById(R.id.tv_praise);
            tvComment = (TextView) view.findViewById(R.id.tv_comment);
            tvAddress = (TextView) view.findViewById(R.id.tv_address);
            tvDelete = (TextView) view.findViewById(R.id.tv_delete);
            sdvHead = (SimpleDraweeView) view.findViewById(R.id.sdv_head);
            mNineGridLayout = (MyNineGridLayout) view.findViewById(R.id.ngl);
        }
    }
}
