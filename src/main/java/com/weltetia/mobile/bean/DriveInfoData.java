/*
 * Holds the days since the car was bought and its mileage as plain ints, matching the buyDays and
 * mileage keys in the sample comment.
 */
package com.weltetia.mobile.bean;

public class DriveInfoData {

    /**
     * buyDays : 240
     * mileage : 10000
     */

    private int buyDays;//购车时间
    private int mileage;//里程

    public int getBuyDays() {
        return buyDays;
    }

    public void setBuyDays(int buyDays) {
        this.buyDays = buyDays;
    }

    public int getMileage() {
        return mileage;
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
    }
}
