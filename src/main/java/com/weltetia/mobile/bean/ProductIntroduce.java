/*
 * Read-only title and HTML content, so showing the content formatted needs an HTML-aware view
 * rather than plain text.
 */
package com.weltetia.mobile.bean;

/**
 * 产品介绍，content 为 HTML
 */
public class ProductIntroduce {

    private String title;

    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
