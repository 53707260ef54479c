/*
 * Mutable filter for a service search, holding a coordinate, a branch type, an area code, and
 * province, city and county names. Every field has a setter, so a screen can fill the filter in
 * steps before sending it. Strings stay null and coordinates stay 0.0 until they are set.
 */
package com.weltetia.mobile.bean;

/**
 * 专属服务筛选条件
 */
public class Care {

    /**
     * 0.0 is a real point on the equator, not a marker for a missing location, so set both
     * coordinates before sending.
     */
    private double latitude;

    private double longitude;

    /**
     * Starts at 2 rather than the int default of 0, so a filter built without calling
     * setBranchType still carries type 2.
     */
    private int branchType = 2;

    private String areaCode;

    private String province;

    private String city;

    private String county;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getBranchType() {
        return branchType;
    }

    public void setBranchType(int branchType) {
        this.branchType = branchType;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }
}
