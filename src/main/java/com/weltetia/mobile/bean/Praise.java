/*
 * Describes one like on a post: its own id, the post's dynamicId, the liking owner's id, name and
 * picture URL, and the time of the like. Being Serializable, it can be passed whole inside an
 * Intent or Bundle.
 */
package com.weltetia.mobile.bean;

import java.io.Serializable;

/**
 * 点赞
 */

public class Praise implements Serializable {

    /**
     * id : 28
     * dynamicId : 10
     * carOwnerId : 32
     * likeTime : 1479356472000
     * carOwnerPicUrl : https://lorempixel.com/400/400/abstract/Faker
     */

    private int id;

    /**
     * Absent from the sample comment above; it stays null unless set.
     */
    private String carOwnerName;

    private int dynamicId;

    private int carOwnerId;

    /**
     * Kept as a long because thirteen-digit values like the sample's likeTime exceed the int
     * maximum of about 2.1 billion.
     */
    private long likeTime;

    private String carOwnerPicUrl;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCarOwnerName() {
        return carOwnerName;
    }

    public void setCarOwnerName(String carOwnerName) {
        this.carOwnerName = carOwnerName;
    }

    public int getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(int dynamicId) {
        this.dynamicId = dynamicId;
    }

    public int getCarOwnerId() {
        return carOwnerId;
    }

    public void setCarOwnerId(int carOwnerId) {
        this.carOwnerId = carOwnerId;
    }

    public long getLikeTime() {
        return likeTime;
    }

    public void setLikeTime(long likeTime) {
        this.likeTime = likeTime;
    }

    public String getCarOwnerPicUrl() {
        return carOwnerPicUrl;
    }

    public void setCarOwnerPicUrl(String carOwnerPicUrl) {
        this.carOwnerPicUrl = carOwnerPicUrl;
    }

}
