/*
 * Part of the AMap stand-in (AMap's map engine is native and can't run here): what a new marker is
 * made of; only its position is kept, as the stand-in draws no markers.
 */
package com.amap.api.maps.model;

public class MarkerOptions {

    LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        return this;
    }
}
