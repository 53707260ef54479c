/*
 * Part of the AMap stand-in (AMap's map engine is native and can't run here): a labelled point of
 * the base map that was tapped.
 */
package com.amap.api.maps.model;

public class Poi {

    private final String mName;
    private final LatLng mCoordinate;

    public Poi(String name, LatLng coordinate, String poiId) {
        // The poi id is dropped, and no getter returns it.
        mName = name;
        mCoordinate = coordinate;
    }

    public String getName() {
        return mName;
    }

    public LatLng getCoordinate() {
        return mCoordinate;
    }
}
