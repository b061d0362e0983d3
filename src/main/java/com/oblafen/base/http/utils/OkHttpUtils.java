/*
 * Builds OkHttp clients that share one setup: a 5-second connect timeout, 10-second read and write
 * timeouts, a SafeHostnameVerifier and retry on connection failure. Three application interceptors
 * are added in order: a HeaderInterceptor given the host, a RequestEncryptInterceptor, and a
 * body-level logger that forwards to HttpLogger. Interceptors run in the order added, so the
 * logger sees each request after the header and encryption steps have changed it. getCache builds
 * a 100 MB disk Cache in a "Retrofit" folder under the app's cache directory.
 */
package com.oblafen.base.http.utils;

import android.content.Context;
import android.os.Environment;

import com.oblafen.base.http.Interceptor.HeaderInterceptor;
import com.oblafen.base.http.Interceptor.RequestEncryptInterceptor;
import com.oblafen.base.http.https.SafeHostnameVerifier;
import com.oblafen.base.utils.Utils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpUtils {

    private static final String DIRECTORY_RETROFIT_CACHE = "Retrofit";

    /**
     * Passes a null host to the header interceptor.
     */
    public static OkHttpClient createPlatformOkHttpClient() {
        return createPlatformOkHttpClient(null);
    }

    public static OkHttpClient createPlatformOkHttpClient(String host) {

        HeaderInterceptor headerInterceptor = new HeaderInterceptor();
        headerInterceptor.setHost(host);

        return new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .hostnameVerifier(new SafeHostnameVerifier())
                .retryOnConnectionFailure(true)
                .addInterceptor(headerInterceptor)
                .addInterceptor(new RequestEncryptInterceptor())
                .addInterceptor(createHttpLoggingInterceptor(HttpLoggingInterceptor.Level.BODY))
                .build();
    }

    /**
     * Level BODY makes the interceptor log request and response lines, headers and bodies, and
     * each logged line goes to HttpLogger.log.
     */
    private static HttpLoggingInterceptor createHttpLoggingInterceptor(HttpLoggingInterceptor.Level Level) {
        HttpLoggingInterceptor.Logger logger = new HttpLoggingInterceptor.Logger(){

            @Override
            public void log(String message) {
                HttpLogger.log(message);
            }
        };
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(logger);
        httpLoggingInterceptor.setLevel(Level);
        return httpLoggingInterceptor;
    }

    private static Cache getCache() {
        // 设置缓存 - 100 M
        final Context context = Utils.getApplicationContext();
        File externalFile;

        // The external cache is used only when storage is mounted and not removable; otherwise the
        // internal cache directory is chosen.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) &&
                !Environment.isExternalStorageRemovable()) {
            externalFile = context.getExternalCacheDir();
        } else {
            externalFile = context.getCacheDir();
        }

        final String externalFilePath = externalFile.getAbsolutePath();
        final StringBuilder cacheDir = new StringBuilder(externalFilePath);
        // A separator is added only when missing, so "/x/cache" and "/x/cache/" both give
        // "/x/cache/Retrofit".
        if (!externalFilePath.endsWith(File.separator)) {
            cacheDir.append(File.separator);
        }

        cacheDir.append(DIRECTORY_RETROFIT_CACHE);

        File httpCacheDirectory = new File(cacheDir.toString());
        // 100 * 1024 * 1024 gives a 104,857,600-byte limit.
        return new Cache(httpCacheDirectory, 100 * 1024 * 1024);
    }
}
