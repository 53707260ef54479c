/*
 * Holds two int flags for the control panel, startup and air, each 0 or 1 per the field comments;
 * nothing here checks that range.
 */
package com.weltetia.mobile.bean;

/**
 * 控制面板状态
 */

public class ControlStatus {
    //启动状态 0:未启动 1:启动
    private int startup;
    //空调状态 0:关闭 1:开启
    private int air;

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

}
