/*
 * Part of the AMap stand-in (AMap's map engine is native and can't run here): a line on the map.
 */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

public class Polyline {

    private final AMap mMap;
    private final List<LatLng> mPoints;
    private final float mWidth;
    private final int mColor;

    public Polyline(AMap map, PolylineOptions options) {
        mMap = map;
        mPoints = new ArrayList<>(options.points);
        mWidth = options.width;
        mColor = options.color;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public float getWidth() {
        return mWidth;
    }

    public int getColor() {
        return mColor;
    }

    public void remove() {
        mMap.removePolyline(this);
    }
}
