/*
 * Part of the AMap stand-in (AMap's route servers can't be had here): plans a drive path from the
 * start to the target, first along the latitude, then along the longitude, as a grid of streets
 * would run, at 30 km/h. Results come on the main looper with code 1000, or 1901 without both
 * points.
 */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalPlaces;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Drive mode, waypoints, avoid areas and avoid road are dropped, and one path is always given,
 * unlike AMap, which plans on roads and honours them.
 */
public class RouteSearch {

    private static final double SPEED_METRES_PER_SECOND = 30 / 3.6;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int code);

        void onDriveRouteSearched(DriveRouteResult result, int code);

        void onWalkRouteSearched(WalkRouteResult result, int code);

        void onRideRouteSearched(RideRouteResult result, int code);
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener mListener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        mListener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        final LatLonPoint from = query.fromAndTo.from;
        final LatLonPoint to = query.fromAndTo.to;
        final DriveRouteResult result;
        final int code;
        if (from == null || to == null) {
            result = null;
            code = 1901;
        } else {
            LatLonPoint corner = new LatLonPoint(to.getLatitude(), from.getLongitude());
            List<DriveStep> steps = new ArrayList<>();
            float first = LocalPlaces.distance(from, corner);
            float second = LocalPlaces.distance(corner, to);
            steps.add(new DriveStep(Arrays.asList(from, corner)));
            steps.add(new DriveStep(Arrays.asList(corner, to)));
            float distance = first + second;
            DrivePath path = new DrivePath(steps, distance, Math.round(distance / SPEED_METRES_PER_SECOND));
            result = new DriveRouteResult(Collections.singletonList(path), from, to);
            code = 1000;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onDriveRouteSearched(result, code);
                }
            }
        });
    }
}
