/*
 * Part of the AMap stand-in: a point with the name it is shared under.
 */
package com.amap.api.services.core;

public class LatLonSharePoint extends LatLonPoint {

    private final String mSharedName;

    public LatLonSharePoint(double latitude, double longitude, String sharedName) {
        super(latitude, longitude);
        mSharedName = sharedName;
    }

    public String getSharedName() {
        return mSharedName;
    }
}
