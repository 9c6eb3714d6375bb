/*
 * Sets up the OkHttp client behind RxHttp. It persists cookies to a file in the external cache
 * directory, uses 10-second connect, read and write timeouts, turns on debug logging and adds a
 * disk response cache. initNetwork installs all of it, so it belongs before the first RxHttp
 * request.
 */
package com.melvozo.frame.qseven.helper;

import android.app.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cahce.CacheMode;
import rxhttp.wrapper.cookie.CookieStore;
import rxhttp.wrapper.param.RxHttp;

public class HttpConfig {

    /**
     * The app server's address, which the relative "api/..." requests and the policy pages go to.
     */
    public static String baseUrl = "http://127.0.0.1:8360/";

    static {
        new OkHttpClient.Builder().build();
    }



    public static void initNetwork(Application application) {

        final File cookieJarFile = new File(application.getExternalCacheDir(), "RxHttpCookie");

        OkHttpClient okClient = new OkHttpClient.Builder()
                .cookieJar(new CookieStore(cookieJarFile))

                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        RxHttp.init(okClient);


        RxHttp.setDebug(true, true);

        //设置缓存目录
        final File cacheDir = new File(application.getExternalCacheDir(),
                "RxHttpCache");
        String tag = "time";
        // The cache is read only when the network request fails. The parameter named time is left
        // out of the cache key, so requests differing only in it share one entry.
        RxHttpPlugins.setCache(cacheDir, 100000L, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        RxHttpPlugins.setExcludeCacheKeys(tag);
    }
}
