/*
 * Holds an integer charge state, which can be read and written, and an integer energy value that
 * has only a setter.
 */
package com.weltetia.mobile.bean;

/**
 * 充电状态
 */
public class ChargeStatus {

    private int chargeState;

    private int energy;

    public int getChargeState() {
        return chargeState;
    }

    public void setChargeState(int chargeState) {
        this.chargeState = chargeState;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }
}
