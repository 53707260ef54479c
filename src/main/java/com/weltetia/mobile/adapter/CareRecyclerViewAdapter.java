/*
 * Lists partner locations with a name, a type badge, an address and a distance, plus navigate and
 * call actions. The badge text is looked up in the shared CareFragment.mTypeList by an index
 * derived from the branch type, and the same index picks the badge background. The navigate action
 * hands over the whole PartnerRows item, while the call action hands over only the mobile number
 * string. Neither action listener is null-checked, so both must be set before the buttons can be
 * tapped.
 */
package com.weltetia.mobile.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltetia.mobile.R;
import com.weltetia.mobile.bean.PartnerRows;
import com.weltetia.mobile.fragment.CareFragment;

public class CareRecyclerViewAdapter extends BaseRecyclerViewAdapter<PartnerRows, CareRecyclerViewAdapter.ViewHolder> {

    private OnNaviListener mOnNaviListener;
    private OnPhoneListener mOnPhoneListener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_care, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        PartnerRows partnerRows = getDataList().get(position);
        holder.tvTitle.setText(partnerRows.getName());

        // Branch types of 1 and up map to index type minus one, and zero or negative types fall
        // back to index 1. So type 1 gives 0, type 2 gives 1, and type 0 also gives 1. mTypeList
        // must hold an entry at every index this can produce.
        int index = partnerRows.getBranchType() > 0 ? partnerRows.getBranchType() - 1 : 1;
        holder.tvType.setText(CareFragment.mTypeList.get(index));
        // Index 1 gets the service background and every other index gets the market one. Type 1
        // therefore shows market, while type 2 or a non-positive type shows service.
        holder.tvType.setBackgroundResource(index == 1 ? R.drawable.ic_care_type_service : R.drawable.ic_care_type_market);

        holder.tvDetail.setText(partnerRows.getAddress());
        // Dividing by 1000 before adding the km suffix treats the stored distance as metres.
        holder.tvDistance.setText(partnerRows.getDistance() / 1000 + "km");

        holder.btNavi.setOnClickListener(new NaviClickListener(position, partnerRows));

        // Only the mobile number is captured, so the phone callback's data argument is a String,
        // not the row.
        holder.btPhone.setOnClickListener(new PhoneClickListener(position, partnerRows.getMobile()));
    }


    public interface OnNaviListener<T> {
        void onNaviClick(View view, int position, T data);
    }

    public interface OnPhoneListener<T> {
        void onPhoneClick(View view, int position, T data);
    }

    public void setOnNaviListener(OnNaviListener onNaviListener) {
        mOnNaviListener = onNaviListener;
    }

    public void setOnPhoneListener(OnPhoneListener onPhoneListener) {
        mOnPhoneListener = onPhoneListener;
    }

    private class NaviClickListener implements View.OnClickListener {
        private int mPosition;
        private PartnerRows mPartnerRows;

        public NaviClickListener(int position, PartnerRows partnerRows) {
            mPosition = position;
            mPartnerRows = partnerRows;
        }

        @Override
        public void onClick(View view) {
            mOnNaviListener.onNaviClick(view, mPosition, mPartnerRows);
        }
    }

    private class PhoneClickListener implements View.OnClickListener {
        private int mPosition;
        private String mPhone;

        public PhoneClickListener(int position, String phone) {
            mPosition = position;
            mPhone = phone;
        }

        @Override
        public void onClick(View view) {
            mOnPhoneListener.onPhoneClick(view, mPosition, mPhone);
        }
    }

    class ViewHolder extends MyViewHolder {
        TextView tvTitle;
        TextView tvType;
        TextView tvDistance;
        TextView tvDetail;

        TextView btNavi;
        TextView btPhone;

        ViewHolder(View view) {
            super(view);
            tvTitle = $(view, R.id.tv_address_title);
            tvType = $(view, R.id.tv_type);
            tvDistance = $(view, R.id.tv_address_distance);
            tvDetail = $(view, R.id.tv_address_detail);

            btNavi = $(view, R.id.tv_navi);
            btPhone = $(view, R.id.tv_phone);
        }
    }
}
