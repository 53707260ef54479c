/*
 * Read-only carrier of a single integer flag reporting the result of a deletion.
 */
package com.weltetia.mobile.bean;

/**
 * 删除消息结果 0:成功
 */
public class MessageDelete {

    private int flag;

    public int getFlag() {
        return flag;
    }
}
