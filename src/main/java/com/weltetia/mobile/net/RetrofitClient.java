/*
 * Builds Retrofit instances for the gateway, each on an OkHttpClient with a 10 MB disk cache, a
 * cookie jar, logging and the project's header and cache interceptors. The one-argument
 * getInstance returns one lazily created shared instance built against sBaseUrl, while the url and
 * header overloads build a fresh client on every call. Application interceptors run in the order
 * added (logger, BaseInterceptor, CacheInterceptor) before the network ones (logger,
 * CacheInterceptor), so the first logger sees a request before the project's interceptors change
 * it. createBaseApi turns the Retrofit instance into a BaseApiService implementation.
 */
package com.weltetia.mobile.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.weltetia.mobile.net.persistentcookiejar.PersistentCookieJar;
import com.weltetia.mobile.net.persistentcookiejar.cache.SetCookieCache;
import com.weltetia.mobile.net.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    //服务器地址：系统属性 weltetia.gateway 可指向另一个网关（以 "/" 结尾），默认 HttpCfg.HOST_CLIENT
    private static String sBaseUrl = System.getProperty("weltetia.gateway", HttpCfg.HOST_CLIENT);

    /**
     * Written by getInstance(Context) before the holder class is touched; only the value present
     * at that first touch is used for the shared instance, since it is built once.
     */
    private static Context sContext;

    private Retrofit mRetrofit;

    //超时时间
    private static final int DEFAULT_TIMEOUT = 15;
    // 缓存大小
    private static final long sCacheMaxSize = 10 * 1024 * 1024L;
    // 缓存目录名
    private static final String sCacheDirectoryName = "weltetia_cache";
    private File mHttpCacheDirectory;
    // 缓存
    private Cache mCache;

    /**
     * 单例持有
     */
    private static class SingletonHolder {
        /**
         * Created once, when SingletonHolder is first touched; if sContext is still null at that
         * moment, context.getCacheDir() in the constructor throws and the holder fails to
         * initialize, so the first call needs a non-null context.
         */
        private static RetrofitClient INSTANCE = new RetrofitClient(sContext);
    }

    /**
     * 获取RetrofitClient实例变量
     */
    public static RetrofitClient getInstance(Context context) {
        // A null context keeps the earlier one instead of clearing it; later contexts do not
        // change the already built shared instance.
        if (context != null) {
            sContext = context;
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * 获取RetrofitClient实例变量
     */
    public static RetrofitClient getInstance(Context context, String url) {
        // Not cached: each call builds a new OkHttpClient and Retrofit instance.
        return new RetrofitClient(context, url);
    }

    /**
     * 获取RetrofitClient实例变量
     */
    public static RetrofitClient getInstance(Context context, String url, Map<String, String> headers) {
        return new RetrofitClient(context, url, headers);
    }

    private RetrofitClient(Context context) {
        this(context, sBaseUrl, null);
    }

    private RetrofitClient(Context context, String url) {
        this(context, url, null);
    }

    private RetrofitClient(Context context, String url, Map<String, String> headers) {
        if (TextUtils.isEmpty(url)) {
            url = sBaseUrl;
        }
        if (mHttpCacheDirectory == null) {
            mHttpCacheDirectory = new File(context.getCacheDir(), sCacheDirectoryName);
        }
        if (mCache == null) {
            // The disk cache is capped at 10 * 1024 * 1024 = 10,485,760 bytes, under
            // <cacheDir>/weltetia_cache.
            mCache = new Cache(mHttpCacheDirectory, sCacheMaxSize);
        }
        // Every client built here gets its own new jar, created from the context it was given.
        PersistentCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context));

        // Bodies, cookies and auth headers are logged only in a debuggable build, never in a release.
        HttpLoggingInterceptor.Level logLevel = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE;

        // TLS uses the platform's default certificate and hostname verification
        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new HttpLoggingInterceptor().setLevel(logLevel))
                .cookieJar(cookieJar)
                .cache(mCache)
                // 网络拦截器
                .addNetworkInterceptor(new HttpLoggingInterceptor().setLevel(logLevel))
                // 应用拦截器
                .addInterceptor(new BaseInterceptor(headers))
                // 应用拦截器
                .addInterceptor(new CacheInterceptor(context))
                // 网络拦截器
                .addNetworkInterceptor(new CacheInterceptor(context))
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(8, 15, TimeUnit.SECONDS))
                .build();

        // Retrofit tries converter factories in the order added, so NullOnEmptyConverterFactory
        // gets each response body before the Gson converter does.
        mRetrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(url)
                .build();
    }

    /**
     * 获取基础服务
     *
     * @return 基础
     */
    public BaseApiService createBaseApi() {
        // Each call returns a new proxy, but all proxies from one RetrofitClient share the same
        // Retrofit and OkHttpClient.
        return create(BaseApiService.class);
    }

    /**
     * create you ApiService
     * Create an implementation of the API endpoints defined by the {@code service} interface.
     */
    private <T> T create(final Class<T> service) {
        // A null class fails here with a plain message rather than inside Retrofit.
        if (service == null) {
            throw new RuntimeException("Api service is null!");
        }
        return mRetrofit.create(service);
    }
}
