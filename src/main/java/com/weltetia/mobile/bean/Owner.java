/*
 * Read-only ranking entry holding an owner id, a nickName and a face string.
 */
package com.weltetia.mobile.bean;

/**
 * 车主排行
 */
public class Owner {

    private int carOwnerId;

    private String nickName;

    private String face;

    public int getCarOwnerId() {
        return carOwnerId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFace() {
        return face;
    }
}
