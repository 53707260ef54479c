/*
 * Part of the AMap stand-in (AMap's map engine is native and can't run here): how the device's
 * position is shown and followed.
 */
package com.amap.api.maps.model;

public class MyLocationStyle {

    /**
     * Type 1 locates once; the others keep locating every interval.
     */
    public static final int LOCATION_TYPE_LOCATE = 1;

    private int mMyLocationType = 4;
    private long mInterval = 2000;
    private boolean mShowMyLocation = true;
    private BitmapDescriptor mIcon;
    private int mStrokeColor;
    private int mRadiusFillColor;

    public MyLocationStyle myLocationType(int type) {
        mMyLocationType = type;
        return this;
    }

    public int getMyLocationType() {
        return mMyLocationType;
    }

    public MyLocationStyle interval(long interval) {
        mInterval = interval;
        return this;
    }

    public long getInterval() {
        return mInterval;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        mShowMyLocation = show;
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        mStrokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        mRadiusFillColor = color;
        return this;
    }
}
