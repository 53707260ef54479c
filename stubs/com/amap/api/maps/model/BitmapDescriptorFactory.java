/*
 * Part of the AMap stand-in (AMap's map engine is native and can't run here).
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {

    public static final float HUE_RED = 0.0F;
    public static final float HUE_AZURE = 210.0F;

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId, null);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(0, bitmap);
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        // The hue is ignored, so every default marker is alike.
        return new BitmapDescriptor(0, null);
    }
}
