/*
 * Request object for air-conditioning control with startup, direction and position ints that the
 * caller sets before sending. startup has only a setter.
 */
package com.weltetia.mobile.bean;

/**
 * 空调 direction 1:制冷 2:制热，position 为档位（从1开始）
 */
public class ControlAir {

    private int startup;

    /**
     * A new object holds 0 in direction and position, which matches neither direction code nor any
     * gear, so both must be set before the object is sent.
     */
    private int direction;

    private int position;

    public void setStartup(int startup) {
        this.startup = startup;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
