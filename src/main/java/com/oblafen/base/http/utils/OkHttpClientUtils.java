/*
 * Builds two OkHttpClient instances once, at class load, and returns the same ones on every call,
 * so all callers share their connection pools and interceptors. Both retry on connection failure
 * and use a TtimeoutDns with a 10-second value, 10-second connect, read and write timeouts,
 * SafeHostnameVerifier and the shared logging interceptor from HttpLogUtils. Only the platform
 * client also runs PlatformHeaderInterceptor and RequestEncryptInterceptor.
 */
package com.oblafen.base.http.utils;

import android.content.Context;

import com.oblafen.base.http.Interceptor.PlatformHeaderInterceptor;
import com.oblafen.base.http.Interceptor.RequestEncryptInterceptor;
import com.oblafen.base.http.TtimeoutDns;
import com.oblafen.base.http.https.SafeHostnameVerifier;

import com.oblafen.base.utils.StorageUtils;
import com.oblafen.base.utils.Utils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public class OkHttpClientUtils {

    private static final String DIRECTORY_RETROFIT_CACHE = "Retrofit";

    /**
     * Application interceptors run in the order added, so logging sees the request after the
     * header and encryption interceptors; the pool keeps at most one idle connection, dropped
     * after 30 seconds unused.
     */
    private static final OkHttpClient PLATFORM_HTTP_CLIENT = new OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .dns(new TtimeoutDns(10L, TimeUnit.SECONDS))
            .connectTimeout(10L, TimeUnit.SECONDS)
            .readTimeout(10L, TimeUnit.SECONDS)
            .writeTimeout(10L, TimeUnit.SECONDS)
            .hostnameVerifier(new SafeHostnameVerifier())
            .addInterceptor(new PlatformHeaderInterceptor())
            .addInterceptor(new RequestEncryptInterceptor())
            .addInterceptor(HttpLogUtils.getHttpLoggingInterceptor())
            .connectionPool(new ConnectionPool(1, 30, TimeUnit.SECONDS))
            .build();
    /**
     * Same settings without the header and encryption interceptors, so requests go out as the
     * caller built them.
     */
    private static final OkHttpClient HTTP_REQUEST_CLIENT = new OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .dns(new TtimeoutDns(10L, TimeUnit.SECONDS))
            .connectTimeout(10L, TimeUnit.SECONDS)
            .readTimeout(10L, TimeUnit.SECONDS)
            .writeTimeout(10L, TimeUnit.SECONDS)
            .hostnameVerifier(new SafeHostnameVerifier())
            .addInterceptor(HttpLogUtils.getHttpLoggingInterceptor())
            .connectionPool(new ConnectionPool(1, 30, TimeUnit.SECONDS))
            .build();

    public static OkHttpClient getPlatformHttpRequestClient() {
        return PLATFORM_HTTP_CLIENT;
    }

    public static OkHttpClient getHttpRequestClient() {
        return HTTP_REQUEST_CLIENT;
    }

    /**
     * Uses the internal cache dir when external storage is unmounted or removable, appends
     * Retrofit, and caps the cache at 104,857,600 bytes.
     */
    private static Cache getCache() {
        Context context = Utils.getApplicationContext();
        File cacheDir;
        if (!StorageUtils.isExternalStorageMounted()) {
            cacheDir = context.getCacheDir();
        } else {
            cacheDir = context.getExternalCacheDir();
            if (StorageUtils.isExternalStorageRemovable(cacheDir)) {
                cacheDir = context.getCacheDir();
            }
        }

        StringBuilder cachePath = new StringBuilder(cacheDir.getAbsolutePath());
        if (!cacheDir.getAbsolutePath().endsWith(File.separator)) {
            cachePath.append(File.separator);
        }
        cachePath.append(DIRECTORY_RETROFIT_CACHE);
        File httpCacheDir = new File(cachePath.toString());

        return new Cache(httpCacheDir, 100 * 1024 * 1024L);
    }
}
