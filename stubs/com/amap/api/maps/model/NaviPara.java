/*
 * Part of the AMap stand-in: where AMap's navigation should go, and how.
 */
package com.amap.api.maps.model;

public class NaviPara {

    private LatLng mTargetPoint;
    private int mNaviStyle;

    public void setTargetPoint(LatLng targetPoint) {
        mTargetPoint = targetPoint;
    }

    public LatLng getTargetPoint() {
        return mTargetPoint;
    }

    public void setNaviStyle(int naviStyle) {
        mNaviStyle = naviStyle;
    }

    public int getNaviStyle() {
        return mNaviStyle;
    }
}
