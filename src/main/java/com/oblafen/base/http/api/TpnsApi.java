/*
 * Declares one Retrofit POST to /v3/push/app that sends a JSON body with a caller-built
 * Authorization header and returns the raw response text.
 */
package com.oblafen.base.http.api;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface TpnsApi {

    @Headers("Content-Type:application/json")
    @POST("/v3/push/app")
    Observable<String> push(@Header("Authorization") String authorization, @Body RequestBody requestBody);
}
