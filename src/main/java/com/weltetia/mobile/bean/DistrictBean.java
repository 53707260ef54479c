/*
 * Read-only district entry holding an id string and a display name.
 */
package com.weltetia.mobile.bean;

/**
 * 区县，id 为行政区划代码
 */
public class DistrictBean {

    private String id;

    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the name so that pickers calling toString show the district; it returns null when
     * name is unset.
     */
    @Override
    public String toString() {
        return name;
    }
}
