/*
 * Read-only, Serializable record pairing a long day key with its double value, so the whole object
 * can go through Java serialization.
 */
package com.weltetia.mobile.bean;

import java.io.Serializable;

/**
 * 分析数据：某一天的值，值不大于0表示当天没有数据
 */
public class Analysis implements Serializable {

    private long day;

    private double dayValue;

    public long getDay() {
        return day;
    }

    public double getDayValue() {
        return dayValue;
    }
}
