/*
 * Draws a driving route on an AMap as start and end markers plus one polyline per step of the
 * DrivePath. The constructor only stores the map, the path and the two end points; the context and
 * through points are not kept. Nothing appears until addToMap, which records every marker and line
 * it adds so that removeFromMap can take them off again. setIsColorfulline must be called before
 * addToMap to affect the colours, and zoomToSpan frames the same points.
 */
package com.weltetia.mobile.map;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线：起点和终点标记，每一段一条线（可每段不同颜色）；不画途经点和节点标记
 */
public class DrivingRouteOverlay {

    /**
     * Step colours in rotation; the first one is also the single colour used when colourful lines
     * are off.
     */
    private static final int[] COLORS = {Color.rgb(0x53, 0x7E, 0xDB), Color.rgb(0x2C, 0xB0, 0x4E), Color.rgb(0xE9, 0x8B, 0x1E)};

    private final AMap mAMap;
    private final DrivePath mDrivePath;
    private final LatLonPoint mStart;
    private final LatLonPoint mEnd;
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Polyline> mPolylines = new ArrayList<>();
    /**
     * Defaults to false, which draws every step in COLORS[0].
     */
    private boolean mColorfulLine;

    public DrivingRouteOverlay(Context context, AMap amap, DrivePath path, LatLonPoint start, LatLonPoint end,
                               List<LatLonPoint> throughPoints) {
        mAMap = amap;
        mDrivePath = path;
        mStart = start;
        mEnd = end;
    }

    public void setNodeIconVisibility(boolean visible) {
        // 节点标记不画
    }

    public void setIsColorfulline(boolean colorful) {
        mColorfulLine = colorful;
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * Each call adds a new set of markers and lines. removeFromMap removes every set recorded
     * since the last removal.
     */
    public void addToMap() {
        mMarkers.add(mAMap.addMarker(new MarkerOptions().position(toLatLng(mStart)).title("起点")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))));
        mMarkers.add(mAMap.addMarker(new MarkerOptions().position(toLatLng(mEnd)).title("终点")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))));
        List<DriveStep> steps = mDrivePath.getSteps();
        for (int i = 0; i < steps.size(); i++) {
            DriveStep step = steps.get(i);
            // With colourful lines on, steps 0, 1, 2 and 3 get COLORS[0], [1], [2] and then [0]
            // again, because of i % 3.
            PolylineOptions options = new PolylineOptions().width(18)
                    .color(mColorfulLine ? COLORS[i % COLORS.length] : COLORS[0]);
            for (LatLonPoint point : step.getPolyline()) {
                options.add(toLatLng(point));
            }
            mPolylines.add(mAMap.addPolyline(options));
        }
    }

    /**
     * The lists are cleared after removal, so a later addToMap starts fresh and a second removal
     * does nothing.
     */
    public void removeFromMap() {
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        for (Polyline polyline : mPolylines) {
            polyline.remove();
        }
        mMarkers.clear();
        mPolylines.clear();
    }

    public void zoomToSpan() {
        // The bounds cover the start, the end and every step point, so the whole route fits inside
        // a 50-pixel padding.
        LatLngBounds.Builder builder = LatLngBounds.builder().include(toLatLng(mStart)).include(toLatLng(mEnd));
        for (DriveStep step : mDrivePath.getSteps()) {
            for (LatLonPoint point : step.getPolyline()) {
                builder.include(toLatLng(point));
            }
        }
        mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
    }
}
