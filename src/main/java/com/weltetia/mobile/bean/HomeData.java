/*
 * Bundles the four parts of the home screen vehicle data, info, location, energy and status, each
 * a separate object with its own getter and setter; a part left unset stays null, so readers must
 * check it first.
 */
package com.weltetia.mobile.bean;

public class HomeData {

    private HomeInfo info;

    private HomeLocation location;

    private HomeEnergy energy;

    private HomeStatus status;

    public HomeInfo getInfo() {
        return info;
    }

    public void setInfo(HomeInfo info) {
        this.info = info;
    }

    public HomeLocation getLocation() {
        return location;
    }

    public void setLocation(HomeLocation location) {
        this.location = location;
    }

    public HomeEnergy getEnergy() {
        return energy;
    }

    public void setEnergy(HomeEnergy energy) {
        this.energy = energy;
    }

    public HomeStatus getStatus() {
        return status;
    }

    public void setStatus(HomeStatus status) {
        this.status = status;
    }

}
