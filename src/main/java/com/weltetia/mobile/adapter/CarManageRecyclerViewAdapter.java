/*
 * Renders each Car as a row with its model image, alias, VIN and plate, plus two actions: marking
 * the car as default and deleting it. Row taps go through the base adapter. Each action gets its
 * own handler, built at bind time from the row position. The default action hands over the whole
 * Car, but the delete action hands over only the VIN string, so a delete callback's data argument
 * is a String. Neither action listener is null-checked, so each must be registered before its
 * control can be tapped.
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
import com.weltetia.mobile.bean.Car;

public class CarManageRecyclerViewAdapter extends BaseRecyclerViewAdapter<Car, CarManageRecyclerViewAdapter.ViewHolder> {

    private OnSetDefaultCarListener mOnSetDefaultCarListener;
    private OnDeleteCarListener mOnDeleteCarListener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_car, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Car car = getDataList().get(position);

        holder.draweeView.setImageURI(car.getModelImg());
        holder.tvCarAlias.setText(car.getAlias());
        holder.tvCarVin.setText(car.getVin());
        holder.tvCarPlateNo.setText(car.getLicensePlate());

        // isDefault is handled as a nullable Boolean: null and false both pick the not-default
        // icon, and checking for null first avoids an unboxing NullPointerException.
        int drawableResId = (car.isDefault() != null && car.isDefault()) ? R.drawable.ic_default_car : R.drawable.ic_default_car_no;
        // The icon goes in the left slot; the zeros clear the top, right and bottom slots, which
        // also resets recycled rows.
        holder.tvSetDefault.setCompoundDrawablesWithIntrinsicBounds(drawableResId, 0, 0, 0);

        holder.tvSetDefault.setOnClickListener(new SetDefaultListener(position, car));

        // Only the VIN is captured here, not the Car, so delete handlers identify the car by its
        // VIN.
        holder.tvDeleteCar.setOnClickListener(new DeleteCarListener(position, car.getVin()));
    }

    public interface OnSetDefaultCarListener<T> {
        void defaultCarClick(View view, int position, T data);
    }

    public interface OnDeleteCarListener<T> {
        void deleteCarClick(View view, int position, T data);
    }

    public void setOnSetDefaultCarListener(OnSetDefaultCarListener onSetDefaultCarListener) {
        mOnSetDefaultCarListener = onSetDefaultCarListener;
    }

    public void setOnDeleteCarListener(OnDeleteCarListener onDeleteCarListener) {
        mOnDeleteCarListener = onDeleteCarListener;
    }

    private class SetDefaultListener implements View.OnClickListener {

        private int mPosition;
        private Car mCar;

        public SetDefaultListener(int position, Car car) {
            mPosition = position;
            mCar = car;
        }

        @Override
        public void onClick(View view) {
            mOnSetDefaultCarListener.defaultCarClick(view, mPosition, mCar);
        }
    }

    private class DeleteCarListener implements View.OnClickListener {
        private int mPosition;
        private String mVin;

        public DeleteCarListener(int position, String vin) {
            mPosition = position;
            mVin = vin;
        }

        @Override
        public void onClick(View view) {
            // mVin is passed as the data argument, so the registered OnDeleteCarListener should
            // expect a String.
            mOnDeleteCarListener.deleteCarClick(view, mPosition, mVin);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView draweeView;
        TextView tvCarAlias;
        TextView tvCarVin;
        TextView tvCarPlateNo;
        TextView tvSetDefault;
        TextView tvDeleteCar;

        ViewHolder(View view) {
            super(view);
            draweeView = (SimpleDraweeView) view.findViewById(R.id.sdv_car);
            tvCarAlias = (TextView) view.findViewById(R.id.tv_order_alias);
            tvCarVin = (TextView) view.findViewById(R.id.tv_car_vin);
            tvCarPlateNo = (TextView) view.findViewById(R.id.tv_car_number);
            tvSetDefault = (TextView) view.findViewById(R.id.tv_set_default);
            tvDeleteCar = (TextView) view.findViewById(R.id.tv_delete_car);
        }
    }
}
