/*
 * Part of the AMap stand-in (AMap's map engine is native and can't run here): an icon, from a
 * drawable resource or a bitmap.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {

    private final int mResourceId;
    private final Bitmap mBitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        mResourceId = resourceId;
        mBitmap = bitmap;
    }
}
