/*
 * Part of the AMap stand-in: reports the stand-in device's position (LocalPlaces.devicePosition())
 * to the listener on the main looper, once at start and then every interval of the option.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalPlaces;

public class AMapLocationClient {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;

    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onLocationChanged(currentLocation());
            }
            if (mOption.getInterval() > 0) {
                mHandler.postDelayed(this, mOption.getInterval());
            }
        }
    };

    /**
     * The context is ignored here.
     */
    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void startLocation() {
        mHandler.removeCallbacks(mReport);
        mHandler.post(mReport);
    }

    public void onDestroy() {
        mHandler.removeCallbacks(mReport);
        mListener = null;
    }

    /**
     * A fix at the stand-in device's position.
     */
    public static AMapLocation currentLocation() {
        LatLonPoint point = LocalPlaces.devicePosition();
        AMapLocation location = new AMapLocation("amap");
        location.setLatitude(point.getLatitude());
        location.setLongitude(point.getLongitude());
        location.setTime(System.currentTimeMillis());
        LocalPlaces.Place place = LocalPlaces.nearest(point);
        location.setAoiName(place.aoi != null ? place.aoi : place.name);
        return location;
    }
}
