/*
 * Read-only latitude and longitude of one point on a track.
 */
package com.weltetia.mobile.bean;

/**
 * 轨迹点
 */
public class Track {

    private double latitude;

    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
