/*
 * Serializable list entry for a post. Only likeCount, commentCount and myLike have setters, so
 * after a like or a comment the entry can be updated in place instead of being reloaded.
 */
package com.weltetia.mobile.bean;

import java.io.Serializable;

/**
 * 动态列表项
 */
public class DynamicRows implements Serializable {

    private int id;

    private int carOwnerId;

    private int currentUserId;

    private int likeCount;

    private int commentCount;

    private String pictureUrl;

    private String carOwnerName;

    private String content;

    private String myLike;

    private String position;

    private String carOwnerPicUrl;

    private long publishTime;

    public int getId() {
        return id;
    }

    public int getCarOwnerId() {
        return carOwnerId;
    }

    public int getCurrentUserId() {
        return currentUserId;
    }

    public int getLikeCount() {
        return likeCount;
    }

    /**
     * Overwrites the count directly without checking myLike, so the caller must make the state
     * change and the count change in separate calls and keep them consistent.
     */
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getCarOwnerName() {
        return carOwnerName;
    }

    public String getContent() {
        return content;
    }

    public String getMyLike() {
        return myLike;
    }

    public void setMyLike(String myLike) {
        this.myLike = myLike;
    }

    public String getPosition() {
        return position;
    }

    public String getCarOwnerPicUrl() {
        return carOwnerPicUrl;
    }

    public long getPublishTime() {
        return publishTime;
    }
}
