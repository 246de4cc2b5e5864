/*
 * Builds an OkHttpClient with cookies saved on disk and 10-second connect, read and write
 * timeouts, and installs it as RxHttp's client. It then turns on debug logging and a disk cache
 * for RxHttp requests. init needs an Application and must run before requests that depend on these
 * settings.
 */
package com.torteren.album.ifive.util;

import android.app.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cahce.CacheMode;
import rxhttp.wrapper.cookie.CookieStore;
import rxhttp.wrapper.param.RxHttp;

public class RxHttpManager {

    /**
     * A client left at the builder defaults, separate from the one init installs, so it has none
     * of the cookie store or timeouts set below.
     */
    public static OkHttpClient simpleClient = new OkHttpClient.Builder().build();

    public static void init(Application application) {
        //cookie保持
        File cookieDir = new File(application.getExternalCacheDir(), "RxHttpCookie");

        OkHttpClient client = new OkHttpClient.Builder()
                //Cookie持久化及内存缓存
                .cookieJar(new CookieStore(cookieDir))
                //连接、读取、写入超时设置
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();

        // Requests made through RxHttp from here on use this client's cookies and timeouts.
        RxHttp.init(client);

        //设置调试模式
        RxHttp.setDebug(true, true);

        //设置缓存
        RxHttpPlugins.setCache(
                //缓存目录
                new File(application.getExternalCacheDir(), "RxHttpCache")
                //缓存大小
                , 100000
                //缓存模式
                , CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
        );

        // Leaves a request's "time" parameter out of the cache key, so requests that differ only
        // in that value share one entry. The cache mode set above goes to the network first and
        // reads the cache only when that request fails.
        RxHttpPlugins.setExcludeCacheKeys("time");
    }

}
