/*
 * Read-only comment or reply entry holding the author's id, name and picture, a long timestamp,
 * the text and the name of whoever is being replied to.
 */
package com.weltetia.mobile.bean;

/**
 * 评论 commentType 1:评论 2:回复
 */
public class Comment {

    private int id;

    private int carOwnerId;

    private String carOwnerName;

    private String carOwnerPicUrl;

    private long commentTime;

    private int commentType;

    private String comment;

    /**
     * Nothing here ties this field to commentType, so check the type before showing a reply
     * target.
     */
    private String beReplyName;

    public int getId() {
        return id;
    }

    public int getCarOwnerId() {
        return carOwnerId;
    }

    public String getCarOwnerName() {
        return carOwnerName;
    }

    public String getCarOwnerPicUrl() {
        return carOwnerPicUrl;
    }

    public long getCommentTime() {
        return commentTime;
    }

    public int getCommentType() {
        return commentType;
    }

    public String getComment() {
        return comment;
    }

    public String getBeReplyName() {
        return beReplyName;
    }
}
