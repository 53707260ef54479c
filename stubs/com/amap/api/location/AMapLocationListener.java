/*
 * Part of the AMap stand-in (AMap's location SDK needs a device and AMap's servers).
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
