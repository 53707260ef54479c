/*
 * Part of the AMap stand-in (AMap's map engine is native and can't run here): a marker on the map,
 * whose state the screens and tests read back.
 */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public class Marker {

    private final AMap mMap;
    private LatLng mPosition;
    private Object mObject;

    public Marker(AMap map, MarkerOptions options) {
        mMap = map;
        mPosition = options.position;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    /**
     * The stand-in draws no markers: how a marker looks is not kept.
     */
    public void setIcon(BitmapDescriptor icon) {
    }

    /**
     * Visibility is ignored here, so a hidden marker stays in getMapScreenMarkers.
     */
    public void setVisible(boolean visible) {
    }

    public Object getObject() {
        return mObject;
    }

    public void setObject(Object object) {
        mObject = object;
    }

    /**
     * Asks the map's InfoWindowAdapter for the window of this marker.
     */
    public void showInfoWindow() {
        mMap.showInfoWindow(this);
    }

    public void remove() {
        mMap.removeMarker(this);
    }
}
