/*
 * Read-only activity entry holding a title, an image string, a long time value and a url, exposed
 * only through getters.
 */
package com.weltetia.mobile.bean;

/**
 * 活动
 */
public class Active {

    private String title;

    private String img;

    private long time;

    private String url;

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public long getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }
}
