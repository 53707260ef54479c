/*
 * Stores each cookie in private SharedPreferences as Base64 text of a Java-serialized
 * SerializableOkHttpCookies, under its SetCookieCache key. Because of that key, saving a newer
 * cookie with the same key overwrites the older one. loadAll reverses the encoding and deletes
 * entries it cannot read. removeAll deletes entries by the same key.
 */
package com.weltetia.mobile.net.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.weltetia.mobile.net.SerializableOkHttpCookies;
import com.weltetia.mobile.net.persistentcookiejar.cache.SetCookieCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

/**
 * Stores cookies in SharedPreferences, each serialized through SerializableOkHttpCookies.
 */
public class SharedPrefsCookiePersistor {

    private final SharedPreferences mPreferences;

    public SharedPrefsCookiePersistor(Context context) {
        mPreferences = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : mPreferences.getAll().entrySet()) {
            try {
                // Decodes with the same Base64 flags that saveAll uses, then deserializes the
                // wrapper and unwraps the cookie.
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode((String) entry.getValue(), Base64.DEFAULT)));
                cookies.add(((SerializableOkHttpCookies) in.readObject()).getCookies());
            } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
                // An unreadable entry is deleted so that it is not retried on every start; apply
                // writes that deletion in the background.
                mPreferences.edit().remove(entry.getKey()).apply();
            }
        }
        return cookies;
    }

    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = mPreferences.edit();
        for (Cookie cookie : cookies) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bytes);
                out.writeObject(new SerializableOkHttpCookies(cookie));
                out.close();
                // Uses the cache's key so that removeAll and later saves address the same entry.
                editor.putString(SetCookieCache.key(cookie), Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
            } catch (IOException e) {
                // A cookie that fails to serialize is skipped; the others are still committed.
                e.printStackTrace();
            }
        }
        // commit writes synchronously before returning.
        editor.commit();
    }

    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = mPreferences.edit();
        for (Cookie cookie : cookies) {
            editor.remove(SetCookieCache.key(cookie));
        }
        editor.commit();
    }
}
