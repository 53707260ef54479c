/*
 * Holds the home screen energy reading and mileage as two ints, stored and returned with no
 * conversion or range check.
 */
package com.weltetia.mobile.bean;

/**
 * 首页车机数据 energy
 */

public class HomeEnergy {

    private int energy;
    private int mileage;

    public int getEnergy() {
        return energy;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }

    public int getMileage() {
        return mileage;
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
    }

}
