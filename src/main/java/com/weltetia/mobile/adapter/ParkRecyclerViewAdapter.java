/*
 * Lists AMap points of interest as item_park rows showing the title, distance and address snippet,
 * with a look button and a navigate button. A look click reports only the row position, while a
 * navigate click reports the position and the PoiItem. Each goes through a callback the caller
 * registers with the setters at the bottom.
 */
package com.weltetia.mobile.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.weltetia.mobile.R;

public class ParkRecyclerViewAdapter
            extends BaseRecyclerViewAdapter<PoiItem, ParkRecyclerViewAdapter.ViewHolder> {

    /**
     * These callbacks are called directly by the click wrappers, so set both before the rows can
     * be clicked.
     */
    private OnClickLookListener mLookListener;

    private OnClickNaviListener mNaviListener;

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_park, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ParkRecyclerViewAdapter.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        PoiItem data = getDataList().get(position);

        holder.tvTitle.setText(data.getTitle());
        // The distance is shown with an "m" suffix appended to the number, so 350 becomes "350m".
        holder.tvDistance.setText(data.getDistance() + "m");
        holder.tvAddress.setText(data.getSnippet());

        // Fresh wrappers are made on each bind, so a recycled holder's buttons report this row and
        // not the one it showed before.
        holder.btLook.setOnClickListener(new ClickLookListener(position));
        holder.btNavi.setOnClickListener(new ClickNaviListener(position, data));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvDistance;
        TextView tvAddress;
        Button btLook;
        Button btNavi;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_address_title);
            tvDistance = (TextView) itemView.findViewById(R.id.tv_address_distance);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_address_detail);
            btLook = (Button) itemView.findViewById(R.id.bt_look);
            btNavi = (Button) itemView.findViewById(R.id.bt_navi);
        }
    }

    /**
     * Holds only the position captured at bind time, which is all the look callback receives.
     */
    private class ClickLookListener implements View.OnClickListener {

        private int mPosition;

        public ClickLookListener(int position) {
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {
            mLookListener.onClickLook(mPosition);
        }
    }

    /**
     * Holds both the position and the PoiItem as they were at bind time, and passes them unchanged
     * to the navigate callback.
     */
    private class ClickNaviListener implements View.OnClickListener {

        private int mPosition;

        private PoiItem mPoiItem;

        public ClickNaviListener(int position, PoiItem poiItem) {
            this.mPosition = position;
            this.mPoiItem = poiItem;
        }

        @Override
        public void onClick(View v) {
            mNaviListener.onClickNavi(mPosition, mPoiItem);
        }
    }

    public interface OnClickLookListener {
        void onClickLook(int position);
    }

    public interface OnClickNaviListener {
        void onClickNavi(int position, PoiItem poiItem);
    }

    public void setLookListener(OnClickLookListener lookListener) {
        this.mLookListener = lookListener;
    }

    public void setNaviListener(OnClickNaviListener naviListener) {
        this.mNaviListener = naviListener;
    }
}
