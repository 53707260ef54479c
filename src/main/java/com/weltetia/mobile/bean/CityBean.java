package com.weltetia.mobile.bean;

/**
 * 市
 */
public class CityBean {

    private String name;

    public String getName() {
        return name;
    }

    /**
     * Returns the name so that pickers and adapters calling toString show the city directly; it
     * returns null when name is unset.
     */
    @Override
    public String toString() {
        return name;
    }
}
