/*
 * Mutable charge readings made of two int values and a float surplus, each with a setter.
 */
package com.weltetia.mobile.bean;

/**
 * 充电信息，负值表示没有数据
 */
public class ChargeInfo {

    /**
     * A new object holds 0 in all three readings, which is not the negative no-data marker, so set
     * them to a negative value explicitly when nothing has been received.
     */
    private int voltage;

    private int electric;

    /**
     * A float, unlike the two int readings, so it can hold a fractional amount.
     */
    private float surplus;

    public int getVoltage() {
        return voltage;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }

    public int getElectric() {
        return electric;
    }

    public void setElectric(int electric) {
        this.electric = electric;
    }

    public float getSurplus() {
        return surplus;
    }

    public void setSurplus(float surplus) {
        this.surplus = surplus;
    }
}
