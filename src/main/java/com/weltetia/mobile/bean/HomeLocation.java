/*
 * Holds a single address string that can be read and replaced; it is null until set.
 */
package com.weltetia.mobile.bean;

/**
 * 停车位置
 */
public class HomeLocation {

    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
