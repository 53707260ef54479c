/*
 * Read-only detail of one post: author name and picture, text, picture url, publish time, like and
 * comment counts, and the full comment and like lists. The counts are separate fields from the
 * lists, and nothing here keeps them equal to the list sizes.
 */
package com.weltetia.mobile.bean;

import java.util.List;

/**
 * 动态详情
 */
public class DynamicInfo {

    private int id;

    private String carOwnerName;

    private String carOwnerPicUrl;

    private String content;

    /**
     * A string rather than a boolean; its values are whatever filled the field.
     */
    private String myLike;

    private String pictureUrl;

    private long publishTime;

    private int commentCount;

    private int likeCount;

    /**
     * Null when the list was never filled, so check before iterating.
     */
    private List<Comment> commentList;

    private List<Praise> likeList;

    /**
     * Carried next to the lists, so a caller can compare it with a Comment's carOwnerId.
     */
    private int currentUserId;

    public int getId() {
        return id;
    }

    public String getCarOwnerName() {
        return carOwnerName;
    }

    public String getCarOwnerPicUrl() {
        return carOwnerPicUrl;
    }

    public String getContent() {
        return content;
    }

    public String getMyLike() {
        return myLike;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public List<Comment> getCommentList() {
        return commentList;
    }

    public List<Praise> getLikeList() {
        return likeList;
    }

    public int getCurrentUserId() {
        return currentUserId;
    }
}
