/*
 * Mutable menu entry pairing a name with an int icon, both set in code through the setters; an int
 * can hold an Android resource id.
 */
package com.weltetia.mobile.bean;

/**
 * 服务功能
 */
public class ServiceFunction {

    private String name;

    private int icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
