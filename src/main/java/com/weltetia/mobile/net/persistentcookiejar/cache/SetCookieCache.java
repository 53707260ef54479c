/*
 * Holds cookies in memory keyed by scheme, domain, path and name, so that a newer cookie replaces
 * an older one with the same key.
 */
package com.weltetia.mobile.net.persistentcookiejar.cache;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Cookie;

/**
 * Cookies in memory, one per name, domain and path: a newer cookie replaces the older one.
 */
public class SetCookieCache implements Iterable<Cookie> {

    /**
     * LinkedHashMap keeps insertion order; replacing an existing key keeps the cookie in its
     * original position.
     */
    private final Map<String, Cookie> mCookies = new LinkedHashMap<>();

    public void addAll(Collection<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            mCookies.put(key(cookie), cookie);
        }
    }


    @Override
    public Iterator<Cookie> iterator() {
        return mCookies.values().iterator();
    }

    public static String key(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }
}
