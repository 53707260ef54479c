/*
 * Lists orders as item_order rows, each with an alias, validity dates, a state label and up to two
 * action buttons chosen by the order's type. The type serves both as the index into the
 * order_state string array and as the switch key that decides which buttons show and what the
 * first one says. Clicks go through small listener objects that hold the row's position and order
 * and pass them to the delete or pay callbacks the caller registered.
 */
package com.weltetia.mobile.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.weltetia.mobile.App;
import com.weltetia.mobile.R;
import com.weltetia.mobile.bean.Order;

public class OrderRecyclerViewAdapter
        extends BaseRecyclerViewAdapter<Order, OrderRecyclerViewAdapter.ViewHolder> {

    /**
     * 订单状态
     */
    private static final int ORDER_STATE_EXPIRED = 0;

    /**
     * The four state values, 0 to 3, are the same numbers used to index R.array.order_state, so
     * the array's entries must follow this order.
     */
    private static final int ORDER_STATE_USEING = 1;

    private static final int ORDER_STATE_CANCEL = 2;

    private static final int ORDER_STATE_UNPAY = 3;

    /**
     * Both callbacks are called directly from the click wrappers below, so set them before the
     * buttons can be pressed.
     */
    private OnDeleteListener mOnDeleteListener;

    private OnPayListener mOnPayListener;

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_order, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderRecyclerViewAdapter.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Order order = getDataList().get(position);
        holder.tvOrderAlias .setText(order.getAlias());
        holder.tvOrderEff   .setText(order.getEff());
        holder.tvOrderExp   .setText(order.getExp());
        // The type is used as an array index, so order_state needs an entry for every type value.
        // For example, type 3 reads the fourth string.
        holder.tvOrderState .setText(App.Ct()
                .getResources().getStringArray(R.array.order_state)[order.getType()]);

        // Expired and cancelled orders offer delete. An active order hides delete but keeps its
        // space (INVISIBLE) and hides pay. An unpaid order relabels the first button as cancel and
        // also shows pay.
        switch (order.getType()) {
            case ORDER_STATE_EXPIRED:
                holder.tvDelete     .setText(R.string.tv_order_delete);
                holder.tvDelete     .setVisibility(View.VISIBLE);
                holder.tvPay        .setVisibility(View.GONE);
                break;
            case ORDER_STATE_USEING:
                holder.tvDelete     .setVisibility(View.INVISIBLE);
                holder.tvPay        .setVisibility(View.GONE);
                break;
            case ORDER_STATE_CANCEL:
                holder.tvDelete     .setText(R.string.tv_order_delete);
                holder.tvDelete     .setVisibility(View.VISIBLE);
                holder.tvPay        .setVisibility(View.GONE);
                break;
            case ORDER_STATE_UNPAY:
                holder.tvDelete     .setText(R.string.tv_order_cancel);
                holder.tvDelete     .setVisibility(View.VISIBLE);
                holder.tvPay        .setVisibility(View.VISIBLE);
                break;
        }

        // New wrappers are made on every bind and replace those of the recycled holder, so a click
        // reports this row's position and order as they were at bind time.
        holder.tvDelete.setOnClickListener(new OrderDeleteListener(position, order));
        holder.tvPay.setOnClickListener(new OrderPayListener(position, order));
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        TextView tvOrderAlias;

        TextView tvOrderState;

        TextView tvOrderEff;

        TextView tvOrderExp;

        Button tvDelete;

        Button tvPay;

        ViewHolder(View itemView) {
            super(itemView);

            tvOrderAlias    = (TextView) itemView.findViewById(R.id.tv_order_alias);
            tvOrderState    = (TextView) itemView.findViewById(R.id.tv_order_state);
            tvOrderEff      = (TextView) itemView.findViewById(R.id.tv_order_eff);
            tvOrderExp      = (TextView) itemView.findViewById(R.id.tv_order_exp);
            // The first button is found by the tv_order_cancel id because the same button serves
            // as both delete and cancel, depending on the type.
            tvDelete        = (Button)   itemView.findViewById(R.id.tv_order_cancel);
            tvPay           = (Button)   itemView.findViewById(R.id.tv_order_pay);
        }
    }

    private class OrderDeleteListener implements View.OnClickListener {

        private int position;

        private Order data;

        public OrderDeleteListener(int position, Order data) {
            this.position = position;
            this.data = data;
        }

        @Override
        public void onClick(View v) {
            mOnDeleteListener.deleteClick(v, position, data);
        }
    }

    private class OrderPayListener implements View.OnClickListener {

        private int position;

        private Order data;

        public OrderPayListener(int position, Order data) {
            this.position = position;
            this.data = data;
        }

        @Override
        public void onClick(View v) {
            mOnPayListener.payClick(v, position, data);
        }
    }

    /**
     * The type parameter is not fixed here. The adapter passes an Order as data, and the setters
     * take the raw interface.
     */
    public interface OnDeleteListener<T> {
        void deleteClick(View view, int position, T data);
    }

    public interface OnPayListener<T> {
        void payClick(View view, int position, T data);
    }

    public void setOnPayListener(OnPayListener onPayListener) {
        this.mOnPayListener = onPayListener;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.mOnDeleteListener = onDeleteListener;
    }
}
