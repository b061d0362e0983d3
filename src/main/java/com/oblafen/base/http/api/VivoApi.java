/*
 * Retrofit declarations for a push service: getAccessToken posts a JSON body to /message/auth, and
 * push posts a JSON body to /message/send with the token in an authToken header.
 */
package com.oblafen.base.http.api;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface VivoApi {

    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("/message/auth")
    Observable<String> getAccessToken(@Body RequestBody requestBody);

    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("/message/send")
    Observable<String> push(@Header("authToken") String authToken, @Body RequestBody requestBody);
}
