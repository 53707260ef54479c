/*
 * Serializable owner profile holding a face, a nickname, a gender, a collect flag and a mobile
 * number. Face, nickname and gender can be changed.
 */
package com.weltetia.mobile.bean;

import java.io.Serializable;

/**
 * 车主信息，gender 为 gender 数组的下标，null 表示未设置
 */
public class User implements Serializable {

    private String face;

    private String nickName;

    /**
     * Check for null before indexing the gender array; unboxing a null gender throws
     * NullPointerException.
     */
    private Integer gender;

    private String collectFlag;

    private String mobile;

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Integer getGender() {
        return gender;
    }

    public String getCollectFlag() {
        return collectFlag;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Takes a primitive int, so this method can set the gender but never reset it to null.
     */
    public void setGender(int gender) {
        this.gender = gender;
    }
}
