/*
 * Shows a list of points of interest as markers on an AMap. addToMap adds one marker per item in
 * list order and attaches the PoiItem as the marker's object. It records the markers so that index
 * i in mMarkers matches index i in mPois. getPoiIndex, getPoiItem and getMarker rely on that
 * parallel order to translate between a tapped marker and its item. removeFromMap removes the
 * markers and forgets them.
 */
package com.weltetia.mobile.map;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图上的一组兴趣点，每个点一个标记，标记的 object 为对应的 PoiItem，顺序与列表相同
 */
public class PoiOverlay {

    private final AMap mAMap;
    private final List<PoiItem> mPois;
    private final List<Marker> mMarkers = new ArrayList<>();

    public PoiOverlay(AMap amap, List<PoiItem> pois) {
        mAMap = amap;
        mPois = pois;
    }

    public void addToMap() {
        for (int i = 0; i < mPois.size(); i++) {
            PoiItem poi = mPois.get(i);
            // The icon comes from getBitmapDescriptor(i), so a subclass can choose an icon per
            // index; here every index gets the azure default.
            Marker marker = mAMap.addMarker(new MarkerOptions()
                    .position(new LatLng(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude()))
                    .title(poi.getTitle()).snippet(poi.getSnippet()).icon(getBitmapDescriptor(i)));
            marker.setObject(poi);
            mMarkers.add(marker);
        }
    }

    public void removeFromMap() {
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        mMarkers.clear();
    }

    /**
     * 移动镜头使所有点可见
     */
    public void zoomToSpan() {
        // With no points, the camera is left where it is.
        if (mPois.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (PoiItem poi : mPois) {
            builder.include(new LatLng(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude()));
        }
        // Fits every point into view with a 5-pixel padding.
        mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 5));
    }

    public int getPoiIndex(Marker marker) {
        // Returns -1 for a marker this overlay did not add, and passing that to getPoiItem or
        // getMarker would throw.
        return mMarkers.indexOf(marker);
    }

    public PoiItem getPoiItem(int index) {
        return mPois.get(index);
    }

    public Marker getMarker(int index) {
        return mMarkers.get(index);
    }

    public BitmapDescriptor getBitmapDescriptor(int index) {
        return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE);
    }
}
