/*
 * Part of the AMap stand-in (AMap's map engine is native and can't run here): the map's state, which
 * the screens and tests read back: markers, lines, camera, my-location style, controls and
 * listeners. With my-location on, the stand-in device's position is reported on the main looper,
 * once for type 1 and every interval for the others.
 */
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnPOIClickListener {
        void onPOIClick(Poi poi);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Polyline> mPolylines = new ArrayList<>();
    private MyLocationStyle mMyLocationStyle = new MyLocationStyle();
    private boolean mMyLocationEnabled;
    private boolean mResumed = true;
    private OnMyLocationChangeListener mOnMyLocationChangeListener;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnMapTouchListener mOnMapTouchListener;
    private OnPOIClickListener mOnPOIClickListener;
    private InfoWindowAdapter mInfoWindowAdapter;
    private View mInfoWindow;
    private LatLng mCameraTarget;

    private final Runnable mReportLocation = new Runnable() {
        @Override
        public void run() {
            if (!mMyLocationEnabled || !mResumed) {
                return;
            }
            Location location = AMapLocationClient.currentLocation();
            if (mOnMyLocationChangeListener != null) {
                mOnMyLocationChangeListener.onMyLocationChange(location);
            }
            if (mMyLocationStyle.getMyLocationType() != MyLocationStyle.LOCATION_TYPE_LOCATE) {
                mHandler.postDelayed(this, mMyLocationStyle.getInterval());
            }
        }
    };

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        mMyLocationStyle = style;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        mHandler.removeCallbacks(mReportLocation);
        if (enabled) {
            mHandler.post(mReportLocation);
        }
    }

    void setResumed(boolean resumed) {
        mResumed = resumed;
        mHandler.removeCallbacks(mReportLocation);
        if (resumed && mMyLocationEnabled) {
            mHandler.post(mReportLocation);
        }
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        mOnMyLocationChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mOnMapTouchListener = listener;
    }

    public void setOnPOIClickListener(OnPOIClickListener listener) {
        mOnPOIClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        mMarkers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        mPolylines.add(polyline);
        return polyline;
    }

    public List<Marker> getMapScreenMarkers() {
        // Returns every added marker, on screen or not, while AMap lists only those in view.
        return new ArrayList<>(mMarkers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(mPolylines);
    }

    public void removeMarker(Marker marker) {
        mMarkers.remove(marker);
    }

    public void removePolyline(Polyline polyline) {
        mPolylines.remove(polyline);
    }

    public void clear() {
        mMarkers.clear();
        mPolylines.clear();
        mInfoWindow = null;
    }

    public void animateCamera(CameraUpdate update) {
        // Only a point is kept, with zoom and padding dropped. For a box, its centre is used:
        // southwest (30,120) and northeast (32,122) give (31,121). AMap would also zoom to fit the
        // box.
        if (update.bounds != null) {
            mCameraTarget = new LatLng((update.bounds.southwest.latitude + update.bounds.northeast.latitude) / 2,
                    (update.bounds.southwest.longitude + update.bounds.northeast.longitude) / 2);
        } else {
            mCameraTarget = update.target;
        }
    }

    public LatLng getCameraTarget() {
        return mCameraTarget;
    }

    public void showInfoWindow(Marker marker) {
        if (mInfoWindowAdapter != null) {
            View window = mInfoWindowAdapter.getInfoWindow(marker);
            mInfoWindow = window != null ? window : mInfoWindowAdapter.getInfoContents(marker);
        }
    }

    public View getInfoWindow() {
        return mInfoWindow;
    }

    /**
     * A tap on a marker, as the engine reports it.
     */
    public boolean clickMarker(Marker marker) {
        // With no listener, or when the listener returns false, nothing else happens here, while
        // AMap then runs its default marker-tap behaviour.
        return mOnMarkerClickListener != null && mOnMarkerClickListener.onMarkerClick(marker);
    }

    /**
     * A tap on a labelled point of the base map, as the engine reports it.
     */
    public void clickPoi(Poi poi) {
        if (mOnPOIClickListener != null) {
            mOnPOIClickListener.onPOIClick(poi);
        }
    }

    void touch(MotionEvent event) {
        if (mOnMapTouchListener != null) {
            mOnMapTouchListener.onTouch(event);
        }
    }
}
