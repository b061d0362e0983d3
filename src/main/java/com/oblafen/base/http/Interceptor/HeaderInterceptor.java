package com.oblafen.base.http.Interceptor;

import android.text.TextUtils;

import com.oblafen.base.utils.VersionUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the headers every platform request carries (JSON, the app's platform and version), and
 * the Host header when one is set.
 */
public class HeaderInterceptor implements Interceptor {

    private String host;

    public void setHost(String host) {
        this.host = host;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any value already set under the same name, so the caller's own Accept
        // is overwritten.
        Request.Builder builder = chain.request().newBuilder()
                .header("Accept", "application/json")
                .header("App-Platform", "android")
                .header("App-Version", VersionUtil.getAppVersionName());
        // With a null or empty host, OkHttp's Host from the URL stays.
        if (!TextUtils.isEmpty(host))
            builder.header("Host", host);
        return chain.proceed(builder.build());
    }
}
