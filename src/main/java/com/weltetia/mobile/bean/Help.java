/*
 * Wrapper around the help rows list; getRows returns null when nothing filled it.
 */
package com.weltetia.mobile.bean;

import java.util.List;

/**
 * 常见问题列表
 */
public class Help {

    private List<HelpRows> rows;

    public List<HelpRows> getRows() {
        return rows;
    }
}
