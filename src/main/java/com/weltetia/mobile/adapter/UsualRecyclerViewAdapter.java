/*
 * Binds a list of UsualAddress entries to rows inflated from item_usual, each showing an alias
 * with a type icon, the address and edit and delete buttons. On every bind a fresh click object
 * captures that row's position and entry and forwards them to the callback set on the adapter, so
 * setOnEditListener and setOnDeleteListener must be called before a button is tapped. Rows 0 and 1
 * never show a delete button.
 */
package com.weltetia.mobile.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weltetia.mobile.R;
import com.weltetia.mobile.bean.UsualAddress;

public class UsualRecyclerViewAdapter extends BaseRecyclerViewAdapter<UsualAddress, UsualRecyclerViewAdapter.ViewHolder> {


    /**
     * Built anew on each bind, so the position it reports is the one the row had when it was last
     * bound.
     */
    private class EditListener implements View.OnClickListener {

        private int mPosition;
        private UsualAddress mUsualAddress;

        public EditListener(int position, UsualAddress usualAddress) {
            this.mPosition = position;
            this.mUsualAddress = usualAddress;
        }

        @Override
        public void onClick(View view) {
            mOnEditListener.onEditClick(view, mPosition, mUsualAddress);
        }
    }

    private class DeleteListener implements View.OnClickListener {

        private int mPosition;
        private UsualAddress mUsualAddress;

        public DeleteListener(int position, UsualAddress usualAddress) {
            this.mPosition = position;
            this.mUsualAddress = usualAddress;
        }

        @Override
        public void onClick(View view) {
            mOnDeleteListener.onDeleteClick(view, mPosition, mUsualAddress);
        }
    }


    public interface OnEditListener<T> {
        void onEditClick(View view, int position, T data);
    }

    public interface OnDeleteListener<T> {
        void onDeleteClick(View view, int position, T data);
    }


    /**
     * Held with raw types, so a listener declared as OnEditListener<UsualAddress> can be passed in
     * and receives the row's UsualAddress; null until the setter is called.
     */
    private OnEditListener mOnEditListener;
    private OnDeleteListener mOnDeleteListener;

    public void setOnEditListener(OnEditListener onEditListener) {
        this.mOnEditListener = onEditListener;
    }

    public void setOnDeleteListener(OnDeleteListener mOnDeleteListener) {
        this.mOnDeleteListener = mOnDeleteListener;
    }


    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_usual, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        UsualAddress usualAddress = getDataList().get(position);
        // Type 0 picks ic_navi_usual, 1 picks ic_navi_company, and any other value, such as 2 or
        // -1, picks ic_navi_home.
        int icon = usualAddress.getAddressType() == 0 ? R.drawable.ic_navi_usual : usualAddress.getAddressType() == 1 ? R.drawable.ic_navi_company : R.drawable.ic_navi_home;
        // The label shows only on position 2, the first deletable row; for a list of five, the
        // label appears once and delete shows on rows 2, 3 and 4.
        holder.tvUsual.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
        holder.ibDelete.setVisibility(position >= 2 ? View.VISIBLE : View.GONE);
        // The icon goes to the left of the alias; the zeros leave the other three sides without a
        // drawable.
        holder.tvAlias.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        holder.tvAlias.setText(usualAddress.getAlias());
        holder.tvAddress.setText(usualAddress.getAddress());
        // Listeners are replaced on each bind because a recycled holder would otherwise keep the
        // position and entry of an earlier row.
        holder.ibEdit.setOnClickListener(new EditListener(position, usualAddress));
        holder.ibDelete.setOnClickListener(new DeleteListener(position, usualAddress));
    }

    class ViewHolder extends MyViewHolder {
        TextView tvUsual;
        TextView tvAlias;
        TextView tvAddress;
        ImageButton ibEdit;
        ImageButton ibDelete;

        ViewHolder(View itemView) {
            super(itemView);
            tvUsual = $(itemView, R.id.tv_navi_usual_text);
            tvAlias = $(itemView, R.id.tv_navi_usual_alias);
            tvAddress = $(itemView, R.id.tv_navi_usual_address);
            ibEdit = $(itemView, R.id.ib_navi_usual_edit);
            ibDelete = $(itemView, R.id.ib_navi_usual_delete);
        }
    }
}
