/*
 * Declares one form-encoded Retrofit POST to /v2/message/regid; each FieldMap entry becomes a form
 * field, and the token travels in the Authorization header.
 */
package com.oblafen.base.http.api;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface XiaomiApi {

    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("/v2/message/regid")
    Observable<String> push(@Header("Authorization") String authToken, @FieldMap Map<String, Object> fieldsMap);
}
