/*
 * Part of the AMap stand-in: one leg of a drive path.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * Only the polyline is kept here; AMap's step also has an instruction, road and distance.
 */
public class DriveStep {

    private final List<LatLonPoint> mPolyline;

    DriveStep(List<LatLonPoint> polyline) {
        mPolyline = polyline;
    }

    public List<LatLonPoint> getPolyline() {
        return mPolyline;
    }
}
