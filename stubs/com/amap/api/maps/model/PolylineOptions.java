/*
 * Part of the AMap stand-in (AMap's map engine is native and can't run here): what a new line is
 * made of.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {

    final List<LatLng> points = new ArrayList<>();
    float width = 10;
    int color = 0xFF000000;
    BitmapDescriptor customTexture;
    boolean gradient;

    public PolylineOptions add(LatLng... points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions setCustomTexture(BitmapDescriptor customTexture) {
        // The texture and gradient are kept but never passed to Polyline, so they have no effect
        // here.
        this.customTexture = customTexture;
        return this;
    }

    public PolylineOptions useGradient(boolean gradient) {
        this.gradient = gradient;
        return this;
    }
}
