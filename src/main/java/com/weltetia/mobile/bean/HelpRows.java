/*
 * Read-only question and answer pair, the item type that HelpRecyclerViewAdapter binds into its
 * title and content views.
 */
package com.weltetia.mobile.bean;

/**
 * 常见问题
 */
public class HelpRows {

    private String question;

    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
