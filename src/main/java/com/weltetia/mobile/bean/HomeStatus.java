/*
 * Holds four on/off flags for the home screen, startup, air, door and charge, each an int where
 * the field comments give 0 as off and 1 as on.
 */
package com.weltetia.mobile.bean;

/**
 * 首页车机数据 status
 */

public class HomeStatus {

    //启动状态 0:未启动 1:启动
    private int startup;
    //空调状态 0:关闭 1:开启
    private int air;
    //车门状态 0:关闭 1:开启
    private int door;
    //充电状态 0:未充电 1:充电
    private int charge;

    public int getStartup() {
        return startup;
    }

    public void setStartup(int startup) {
        this.startup = startup;
    }

    public int getAir() {
        return air;
    }

    public void setAir(int air) {
        this.air = air;
    }

    public int getDoor() {
        return door;
    }

    public void setDoor(int door) {
        this.door = door;
    }

    /**
     * A value other than 0 or 1 is returned as stored; nothing here maps it to a boolean.
     */
    public int getCharge() {
        return charge;
    }

    public void setCharge(int charge) {
        this.charge = charge;
    }


}
