/*
 * Pairs a ChargeStatus with a ChargeInfo as one charging payload; both fields start null until
 * set.
 */
package com.weltetia.mobile.bean;

/**
 * 充电数据
 */

public class Charge {

    private ChargeStatus status;

    private ChargeInfo info;

    public ChargeStatus getStatus() {
        return status;
    }

    public void setStatus(ChargeStatus status) {
        this.status = status;
    }

    public ChargeInfo getInfo() {
        return info;
    }

    public void setInfo(ChargeInfo info) {
        this.info = info;
    }

}
