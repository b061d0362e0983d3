/*
 * Retrofit declarations for a push service: getAccessToken posts form credentials to a full URL
 * given per call through @Url, which replaces the base URL, and push posts a JSON body to
 * /v1/{appId}/messages:send with the token in Authorization.
 */
package com.oblafen.base.http.api;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface HuaweiApi {

    @FormUrlEncoded
    @Headers({
            "Content-Type:application/x-www-form-urlencoded",
            "Host:oauth-login.cloud.huawei.com"
    })
    @POST
    Observable<String> getAccessToken(@Url String url, @Field("grant_type") String grantType, @Field("client_id") String clientID,
                                      @Field("client_secret") String clientSecret);

    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("/v1/{appId}/messages:send")
    Observable<String> push(@Path("appId") String appId, @Header("Authorization") String authToken, @Body RequestBody requestBody);
}
