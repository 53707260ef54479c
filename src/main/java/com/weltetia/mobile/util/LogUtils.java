/*
 * Builds Android log tags that carry a fixed prefix and fit a 23-character limit, then forwards
 * messages to android.util.Log at each level. Debug calls are checked with Log.isLoggable against
 * the prefixed tag before logging. Info, warn and error calls always reach Log, and the verbose
 * methods write nothing.
 */
package com.weltetia.mobile.util;

import android.util.Log;

/**
 * 自定义log<br/>
 */
public class LogUtils {

    private static final String LOG_PREFIX = "lcq-->";
    private static final int LOG_PREFIX_LENGTH = LOG_PREFIX.length();
    /**
     * Upper bound on the full tag, prefix included, which is the tag length Log.isLoggable accepts
     * on older Android releases.
     */
    private static final int MAX_LOG_TAG_LENGTH = 23;

    public static String makeLogTag(String tag) {
        // With the 6-character prefix the limit for the tag is 17. A 17-character tag is kept
        // whole, giving 23 characters. A 20-character tag is cut to 16 characters, giving 22.
        if (tag.length() > MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH) {
            return LOG_PREFIX + tag.substring(0, MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH - 1);
        }

        return LOG_PREFIX + tag;
    }

    public static String makeLogTag(Class cls) {
        return makeLogTag(cls.getSimpleName());
    }

    private LogUtils() {
    }

    public static void LOGD(String tag, String message) {
        // The prefixed tag, not the raw one, is what must be enabled for debug output to appear.
        if (Log.isLoggable(makeLogTag(tag), Log.DEBUG)) {
            Log.d(makeLogTag(tag), message);
        }
    }

    public static void LOGD(String tag, String message, Throwable cause) {
        if (Log.isLoggable(makeLogTag(tag), Log.DEBUG)) {
            Log.d(makeLogTag(tag), message, cause);
        }
    }

    public static void LOGV(String tag, String message) {
    }

    public static void LOGV(String tag, String message, Throwable cause) {
    }

    /**
     * Info, warn and error are not gated by isLoggable, so they are logged whatever the tag's
     * level setting.
     */
    public static void LOGI(String tag, String message) {
        Log.i(makeLogTag(tag), message);
    }

    public static void LOGI(String tag, String message, Throwable cause) {
        Log.i(makeLogTag(tag), message, cause);
    }

    public static void LOGW(String tag, String message) {
        Log.w(makeLogTag(tag), message);
    }

    public static void LOGW(String tag, String message, Throwable cause) {
        Log.w(makeLogTag(tag), message, cause);
    }

    public static void LOGE(String tag, String message) {
        Log.e(makeLogTag(tag), message);
    }

    public static void LOGE(String tag, String message, Throwable cause) {
        Log.e(makeLogTag(tag), message, cause);
    }

}
