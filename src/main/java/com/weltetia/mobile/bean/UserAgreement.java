/*
 * Read-only agreement with a name and HTML content, which needs an HTML-aware view to show
 * formatted.
 */
package com.weltetia.mobile.bean;

/**
 * 用户协议，content 为 HTML
 */
public class UserAgreement {

    private String name;

    private String content;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
