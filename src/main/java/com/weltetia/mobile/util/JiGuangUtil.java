/*
 * Tests whether a string is null, empty or holds only whitespace.
 */
package com.weltetia.mobile.util;

/**
 * 极光推送工具
 */
public class JiGuangUtil {

    /**
     * null、空串或只有空白时为 true
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
