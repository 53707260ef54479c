/*
 * Part of the AMap stand-in (AMap's share servers can't be had here): builds a link to a point that
 * carries its position and name, answering on the main looper with code 1000.
 */
package com.amap.api.services.share;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonSharePoint;

/**
 * Only location links are made here; the poi, navigation and route share searches of AMap's
 * ShareSearch are absent, so their callbacks never fire.
 */
public class ShareSearch {

    public interface OnShareSearchListener {
        void onPoiShareUrlSearched(String url, int code);

        void onLocationShareUrlSearched(String url, int code);

        void onNaviShareUrlSearched(String url, int code);

        void onBusRouteShareUrlSearched(String url, int code);

        void onWalkRouteShareUrlSearched(String url, int code);

        void onDrivingRouteShareUrlSearched(String url, int code);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnShareSearchListener mListener;

    public ShareSearch(Context context) {
    }

    public void setOnShareSearchListener(OnShareSearchListener listener) {
        mListener = listener;
    }

    public void searchLocationShareUrlAsyn(LatLonSharePoint point) {
        final String url = "https://uri.amap.com/marker?position=" + point.getLongitude() + "," + point.getLatitude()
                + "&name=" + Uri.encode(point.getSharedName());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onLocationShareUrlSearched(url, 1000);
                }
            }
        });
    }
}
