package com.weltetia.mobile.bean;

/**
 * 已经阅读状态数据
 */

public class ReadStatus {

    /**
     * unReadNum : 0
     */

    private int unReadNum;

    /**
     * Defaults to 0 when not set, the same as the sample.
     */
    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

}
