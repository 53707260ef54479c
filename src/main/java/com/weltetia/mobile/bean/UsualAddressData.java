/*
 * Holds a list of UsualAddress rows, readable through getRows only.
 */
package com.weltetia.mobile.bean;

import java.util.List;

/**
 * 常用地址列表
 */
public class UsualAddressData {

    private List<UsualAddress> rows;

    public List<UsualAddress> getRows() {
        return rows;
    }
}
