/*
 * Part of the AMap stand-in: a point of interest.
 */
package com.amap.api.services.core;

/**
 * The poi id given to the constructor is dropped here, unlike AMap's PoiItem, which keeps it for
 * getPoiId.
 */
public class PoiItem {

    private final LatLonPoint mPoint;
    private final String mTitle;
    private final String mSnippet;
    private int mDistance = -1;
    private String mTel;
    private String mTypeDes;

    public PoiItem(String poiId, LatLonPoint point, String title, String snippet) {
        mPoint = point;
        mTitle = title;
        mSnippet = snippet;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public LatLonPoint getLatLonPoint() {
        return mPoint;
    }

    public int getDistance() {
        return mDistance;
    }

    public void setDistance(int distance) {
        mDistance = distance;
    }

    public String getTel() {
        return mTel;
    }

    public void setTel(String tel) {
        mTel = tel;
    }

    public String getTypeDes() {
        return mTypeDes;
    }

    public void setTypeDes(String typeDes) {
        mTypeDes = typeDes;
    }
}
