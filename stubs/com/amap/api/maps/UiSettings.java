/*
 * Part of the AMap stand-in (AMap's map engine is native and can't run here): the map's controls.
 */
package com.amap.api.maps;

public class UiSettings {

    private boolean mZoomControlsEnabled = true;
    private boolean mMyLocationButtonEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        // The setting is only stored, since no controls are drawn here.
        mZoomControlsEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
    }
}
