/*
 * Generic wrapper over a rows list, so one class can carry any list reply by choosing the element
 * type T.
 */
package com.weltetia.mobile.bean;

import java.util.List;

/**
 * 列表
 */
public class Rows<T> {

    private List<T> rows;

    public List<T> getRows() {
        return rows;
    }
}
