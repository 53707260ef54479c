/*
 * Holds one page of car circle posts: a total count, the owner's name and picture URL, and the
 * list of DynamicRows.
 */
package com.weltetia.mobile.bean;

import java.util.List;

/**
 * 车友圈数据
 */

public class DynamicData {

    /**
     * Stored as given, not counted from rows, so it may differ from rows.size(), e.g. 30 with a
     * page of 10.
     */
    private int total;

    private String carOwnerName;

    private String carOwnerPicUrl;

    private List<DynamicRows> rows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getCarOwnerName() {
        return carOwnerName;
    }

    public void setCarOwnerName(String carOwnerName) {
        this.carOwnerName = carOwnerName;
    }

    public String getCarOwnerPicUrl() {
        return carOwnerPicUrl;
    }

    public void setCarOwnerPicUrl(String carOwnerPicUrl) {
        this.carOwnerPicUrl = carOwnerPicUrl;
    }

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public List<DynamicRows> getRows() {
        return rows;
    }

    public void setRows(List<DynamicRows> rows) {
        this.rows = rows;
    }

}
