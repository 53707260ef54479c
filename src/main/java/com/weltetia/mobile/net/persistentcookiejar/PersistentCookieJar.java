/*
 * An OkHttp CookieJar backed by an in-memory cache and a preferences store. The constructor loads
 * the saved cookies into the cache. saveFromResponse adds every cookie to the cache but writes
 * only the persistent ones. loadForRequest drops expired cookies from both places and returns the
 * cookies that match the URL. Both methods are synchronized because they share the cache and may
 * be called from several request threads.
 */
package com.weltetia.mobile.net.persistentcookiejar;

import com.weltetia.mobile.net.persistentcookiejar.cache.SetCookieCache;
import com.weltetia.mobile.net.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps every cookie in memory and the persistent ones also in SharedPreferences, so that the
 * login session survives a restart.
 */
public class PersistentCookieJar implements CookieJar {

    private SetCookieCache mCache;
    private SharedPrefsCookiePersistor mPersistor;

    public PersistentCookieJar(SetCookieCache cache, SharedPrefsCookiePersistor persistor) {
        this.mCache = cache;
        this.mPersistor = persistor;
        // Loading at construction means the first request after a restart already carries the
        // saved session.
        mCache.addAll(persistor.loadAll());
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        mCache.addAll(cookies);
        // Cookies without an expiry are session cookies; they stay in memory only and are lost on
        // restart.
        List<Cookie> persistent = new ArrayList<>();
        for (Cookie cookie : cookies) {
            if (cookie.persistent()) {
                persistent.add(cookie);
            }
        }
        mPersistor.saveAll(persistent);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> expired = new ArrayList<>();
        List<Cookie> valid = new ArrayList<>();
        for (Iterator<Cookie> it = mCache.iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            // expiresAt is in epoch milliseconds. Expired cookies leave the cache through the
            // iterator and leave storage in one commit afterwards.
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                expired.add(cookie);
                it.remove();
            } else if (cookie.matches(url)) {
                valid.add(cookie);
            }
        }
        mPersistor.removeAll(expired);
        return valid;
    }
}
