package com.weltetia.mobile.bean;

/**
 * 省
 */
public class ProvinceBean {

    private String name;

    public String getName() {
        return name;
    }

    /**
     * Returns the name so that pickers calling toString show the province; it returns null when
     * name is unset.
     */
    @Override
    public String toString() {
        return name;
    }
}
