/*
 * Read-only holder of an image string and a url string, with no setters.
 */
package com.weltetia.mobile.bean;

/**
 * 轮播图
 */
public class Banner {

    private String img;

    private String url;

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
