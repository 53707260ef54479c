/*
 * Mutable geofence setting holding province, city and county names, a district code, an enabled
 * flag and a nullable id.
 */
package com.weltetia.mobile.bean;

/**
 * 电子围栏，district 为区县的行政区划代码
 */
public class Fence {

    /**
     * Boxed Integer, so a fence built in code has no id until setId is called; unboxing it while
     * it is null throws NullPointerException.
     */
    private Integer id;

    private String province;

    private String city;

    private String county;

    /**
     * Kept separate from the three name fields, so setting county does not update district, and
     * setting district does not update county.
     */
    private String district;

    /**
     * false on a new object until setEnabled(true) is called.
     */
    private boolean enabled;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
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

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
