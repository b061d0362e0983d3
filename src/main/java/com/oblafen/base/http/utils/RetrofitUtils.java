/*
 * Creates Retrofit API services for a base URL and checks whether a string is an HTTP URL.
 * createApiService builds on createRetrofitBuilder, which adds ConverterFactory and the RxJava2
 * call adapter. Failures surface as RetrofitException with numeric codes.
 */
package com.oblafen.base.http.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.oblafen.base.http.converter.ConverterFactory;
import com.oblafen.base.http.exception.RetrofitException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitUtils {

    public static <T> T createApiService(HttpUrl hostUrl, OkHttpClient okHttpClient, Class<T> apiServiceCls) throws RetrofitException {
        try {
            return createRetrofitBuilder(hostUrl)
                    .client(okHttpClient)
                    .build()
                    .create(apiServiceCls);
        } catch (RetrofitException e) {
            // A RetrofitException from createRetrofitBuilder passes through with its code; any
            // other failure in build or create becomes 2108.
            throw e;
        } catch (Exception e) {
            throw RetrofitException.create(2108, e.getMessage());
        }
    }

    public static Retrofit.Builder createRetrofitBuilder(HttpUrl hostUrl) throws RetrofitException {
        try {
            String sUrl = hostUrl.toString();
            StringBuilder baseUrl = new StringBuilder(sUrl);
            if (!sUrl.endsWith("/")) {
                baseUrl.append("/");
            }
            return new Retrofit.Builder()
                    .addConverterFactory(ConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(baseUrl.toString());
        } catch (Exception e) {
            // A null hostUrl fails at toString and is reported here as 2108.
            throw RetrofitException.create(2108, e.getMessage());
        }
    }

    public static boolean isHttlUrl(String hostUrl) {
        if (TextUtils.isEmpty(hostUrl)) {
            return false;
        }
        return HttpUrl.parse(hostUrl) != null;
    }

    public static HttpUrl parseHttpUrl(String hostUrl) throws RetrofitException {
        if (TextUtils.isEmpty(hostUrl)) {
            throw RetrofitException.create(2103);
        }

        Uri uri;
        try {
            uri = Uri.parse(hostUrl);
        } catch (Exception e) {
            throw RetrofitException.create(2104);
        }

        if (TextUtils.isEmpty(uri.getScheme())) {
            throw RetrofitException.create(2105);
        }

        boolean isHttpUrl = hostUrl.startsWith("http") || hostUrl.startsWith("https");

        if (!isHttpUrl) {
            throw RetrofitException.create(2106);
        }

        if (TextUtils.isEmpty(uri.getHost())) {
            throw RetrofitException.create(2107);
        }

        // HttpUrl.parse can still return null after the checks above; that case reuses code 2104.
        HttpUrl httpUrl = HttpUrl.parse(hostUrl);
        if (httpUrl == null) {
            throw RetrofitException.create(2104);
        }

        return httpUrl;
    }
}
