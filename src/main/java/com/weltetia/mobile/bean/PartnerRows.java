/*
 * Read-only partner entry holding a name, an address, a phone, a coordinate, a distance and a
 * branch type.
 */
package com.weltetia.mobile.bean;

/**
 * 合作网点，branchType 从1开始，distance 单位米
 */
public class PartnerRows {

    private String name;

    private String address;

    private String mobile;

    private double latitude;

    private double longitude;

    /**
     * Whole meters stored unconverted; a label in kilometres needs division by 1000, so 1534
     * becomes 1.534.
     */
    private int distance;

    /**
     * Counts from 1, so using it as a zero-based array index needs branchType - 1; type 2 maps to
     * index 1.
     */
    private int branchType;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getMobile() {
        return mobile;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getDistance() {
        return distance;
    }

    public int getBranchType() {
        return branchType;
    }
}
