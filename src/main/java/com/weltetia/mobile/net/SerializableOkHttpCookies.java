/*
 * Makes an OkHttp Cookie storable with Java serialization by writing its fields by hand, since
 * both Cookie fields are transient and get no default serialization. writeObject and readObject
 * must keep the same value order; readObject rebuilds the cookie into clientCookies, which
 * getCookies then prefers over the one given to the constructor.
 */
package com.weltetia.mobile.net;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

/**
 * Cookie cache 持久化存储
 */
public class SerializableOkHttpCookies implements Serializable {

    private transient final Cookie cookies;
    private transient Cookie clientCookies;

    public SerializableOkHttpCookies(Cookie cookies) {
        this.cookies = cookies;
    }

    /**
     * A freshly constructed object returns the cookie it was given; after deserialization the
     * rebuilt cookie is returned instead.
     */
    public Cookie getCookies() {
        Cookie bestCookies = cookies;
        if (clientCookies != null) {
            bestCookies = clientCookies;
        }
        return bestCookies;
    }

    /**
     * No defaultWriteObject call, so the stream holds only these nine values; any change to their
     * order or count needs the same change in readObject, or stored data no longer reads back.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookies.name());
        out.writeObject(cookies.value());
        out.writeLong(cookies.expiresAt());
        out.writeObject(cookies.domain());
        out.writeObject(cookies.path());
        out.writeBoolean(cookies.secure());
        out.writeBoolean(cookies.httpOnly());
        out.writeBoolean(cookies.hostOnly());
        out.writeBoolean(cookies.persistent());
    }

    //用writeObject方法自定义客户化序列化的对象，当我们调用输出流的writeObject方法对一个对象进行序列化的时候，那么会自动找到被序列化对象中的writeObject方法，并执行它，那么被序列化对象即可自定义实现序列化的策略。
    //对应于writeObject，在该对象中声明一个方法，即为：
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String domain, path, name, value;
        boolean secure, httpOnly, hostOnly, persistent;
        long expiresAt;

        name = (String) in.readObject();
        value = (String) in.readObject();
        expiresAt = in.readLong();
        domain = (String) in.readObject();
        path = (String) in.readObject();
        secure = in.readBoolean();
        httpOnly = in.readBoolean();
        hostOnly = in.readBoolean();
        persistent = in.readBoolean();

        Cookie.Builder builder = new Cookie.Builder();
        builder = builder.name(name);
        builder = builder.value(value);
        builder = builder.expiresAt(expiresAt);
        // hostOnly picks hostOnlyDomain or domain, so a cookie that matched only its exact host
        // still does after the round trip.
        builder = hostOnly ? builder.hostOnlyDomain(domain) : builder.domain(domain);
        builder = builder.path(path);
        builder = secure ? builder.secure() : builder;
        builder = httpOnly ? builder.httpOnly() : builder;
        clientCookies = builder.build();
    }
}
