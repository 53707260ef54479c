/*
 * Four integer door states, one per door. Only the two rear values have setters, so the front
 * values stay as they were filled in.
 */
package com.weltetia.mobile.bean;

/**
 * 车门状态 0:关
 */
public class Door {

    private int frontLeft;

    private int frontRight;

    private int rearLeft;

    private int rearRight;

    public int getFrontLeft() {
        return frontLeft;
    }

    public int getFrontRight() {
        return frontRight;
    }

    public int getRearLeft() {
        return rearLeft;
    }

    public void setRearLeft(int rearLeft) {
        this.rearLeft = rearLeft;
    }

    public int getRearRight() {
        return rearRight;
    }

    public void setRearRight(int rearRight) {
        this.rearRight = rearRight;
    }
}
