/*
 * Serializes any object to a JSON string through one shared, default-configured Gson instance.
 */
package com.weltetia.mobile.util;

import com.google.gson.Gson;

/**
 * Gson 工具，null 值不输出
 */
public class GsonUtils {

    private static final Gson sGson = new Gson();

    public static String toJson(Object object) {
        return sGson.toJson(object);
    }
}
