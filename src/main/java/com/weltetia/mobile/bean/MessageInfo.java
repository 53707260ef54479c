/*
 * A message that can travel in a Parcel, for example as an Intent extra. writeToParcel writes the
 * five fields and the Parcel constructor reads them back in the same order, and CREATOR is how
 * Android calls that constructor. All fields also have setters, so a message can be built with the
 * empty constructor.
 */
package com.weltetia.mobile.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 在页面之间传递的消息
 */
public class MessageInfo implements Parcelable {

    private int id;

    private String title;

    private String content;

    private int msgType;

    private long sendTime;

    public MessageInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: int, String, String, int, long. A field
     * added to only one side, or at a different position, makes every later value read from the
     * wrong place.
     */
    protected MessageInfo(Parcel in) {
        id = in.readInt();
        title = in.readString();
        content = in.readString();
        msgType = in.readInt();
        sendTime = in.readLong();
    }

    /**
     * Android finds this public static field by the name CREATOR when it rebuilds a MessageInfo
     * from a Parcel.
     */
    public static final Creator<MessageInfo> CREATOR = new Creator<MessageInfo>() {
        @Override
        public MessageInfo createFromParcel(Parcel in) {
            return new MessageInfo(in);
        }

        @Override
        public MessageInfo[] newArray(int size) {
            return new MessageInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(msgType);
        dest.writeLong(sendTime);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }
}
