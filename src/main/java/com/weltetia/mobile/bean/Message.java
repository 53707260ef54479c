/*
 * Read-only message entry holding an id, text, a long send time and a readStatus; readStatus has
 * no setter, so it keeps the value it was filled with.
 */
package com.weltetia.mobile.bean;

/**
 * 消息 readStatus 0:未读
 */
public class Message {

    private int id;

    private String content;

    private long sendTime;

    private int readStatus;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public long getSendTime() {
        return sendTime;
    }

    public int getReadStatus() {
        return readStatus;
    }
}
