/*
 * Read-only latitude and longitude of a car's position; both are 0.0 when never assigned.
 */
package com.weltetia.mobile.bean;

/**
 * 车辆位置
 */
public class CarLocationData {

    private double latitude;

    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
