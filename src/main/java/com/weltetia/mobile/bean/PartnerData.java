/*
 * Wrapper around the partner rows list; getRows returns null when nothing filled it.
 */
package com.weltetia.mobile.bean;

import java.util.List;

/**
 * 合作网点列表
 */
public class PartnerData {

    private List<PartnerRows> rows;

    public List<PartnerRows> getRows() {
        return rows;
    }
}
