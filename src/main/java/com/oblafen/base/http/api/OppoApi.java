/*
 * Retrofit declarations for a push service: getAuthToken posts app_key, sign and timestamp as a
 * form, and push posts a single form field, message, with the token in an auth_token header; both
 * return the raw body text.
 */
package com.oblafen.base.http.api;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface OppoApi {

    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("/server/v1/auth")
    Observable<String> getAuthToken(@Field("app_key") String appKey, @Field("sign") String sign, @Field("timestamp") String timestamp);

    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("/server/v1/message/notification/unicast")
    Observable<String> push(@Header("auth_token") String authToken, @Field("message") String requestBody);
}
