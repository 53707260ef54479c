/*
 * Groups a ControlStatus and a ControlAir into one remote control payload; both stay null until
 * set.
 */
package com.weltetia.mobile.bean;

/**
 * 远程控制数据
 */

public class Control {

    private ControlStatus status;

    private ControlAir air;

    public ControlStatus getStatus() {
        return status;
    }

    public void setStatus(ControlStatus status) {
        this.status = status;
    }

    public ControlAir getAir() {
        return air;
    }

    public void setAir(ControlAir air) {
        this.air = air;
    }

}
