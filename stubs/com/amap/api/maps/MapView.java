/*
 * Part of the AMap stand-in (AMap's map engine is native and can't run here): the view holding one
 * AMap. It draws no tiles; its lifecycle starts and stops the my-location reports and every touch
 * reaches the map's touch listener.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final AMap mMap = new AMap();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xEC, 0xE0));
    }

    public AMap getMap() {
        return mMap;
    }

    /**
     * This is empty here, so no map state is restored, and onSaveInstanceState saves none either.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        mMap.setResumed(true);
    }

    public void onPause() {
        mMap.setResumed(false);
    }

    public void onDestroy() {
        mMap.setMyLocationEnabled(false);
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        mMap.touch(event);
        return super.dispatchTouchEvent(event);
    }
}
