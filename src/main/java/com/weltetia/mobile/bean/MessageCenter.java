/*
 * Read-only message category holding a title, an integer msgType and the number of unread messages
 * in it.
 */
package com.weltetia.mobile.bean;

/**
 * 消息类型
 */
public class MessageCenter {

    private String title;

    private int msgType;

    private int unReadNum;

    public String getTitle() {
        return title;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getUnReadNum() {
        return unReadNum;
    }
}
