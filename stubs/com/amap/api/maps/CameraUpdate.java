/*
 * Part of the AMap stand-in (AMap's map engine is native and can't run here): a camera move, to a
 * point or to a box; the stand-in keeps where the camera looks, not how far.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {

    final LatLng target;
    final LatLngBounds bounds;

    CameraUpdate(LatLng target, LatLngBounds bounds) {
        this.target = target;
        this.bounds = bounds;
    }
}
