/*
 * Retrofit converter that parses the whole body as a JSON object, adds httpSucceed set to true,
 * and passes the re-serialized JSON to Gson's adapter for T. Unlike the data-reshaping converter,
 * it sends every other field, including data and resultcode, to the adapter unchanged.
 */
package com.oblafen.base.http.converter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.oblafen.base.http.constant.HttpConstant;
import com.oblafen.base.http.exception.ApiException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class ResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final Retrofit retrofit;
    private final TypeAdapter<T> adapter;

    public ResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, Retrofit retrofit) {
        this.gson = gson;
        this.adapter = adapter;
        this.retrofit = retrofit;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            // A null body raises ApiException code 10002, and an empty string raises 10004.
            if (value == null) throw ApiException.create(10002);

            String json = value.string();
            if (TextUtils.isEmpty(json)) throw ApiException.create(10004);

            JSONObject jsonObject;
            try {
                // Text that is not a JSON object, such as a top-level array "[1,2]", fails here
                // with code 10003, so T must be bound from an object.
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                //数据转JSONObject失败
                throw ApiException.create(10003);
            }

            try {
                jsonObject.put(HttpConstant.KEY_HTTP_SUCCEED, true);
            } catch (JSONException e) {
                throw ApiException.create(10003);
            }

            //获取返回字符json类型
            String resolveValue = jsonObject.toString();
            Charset charset = null;
            MediaType contentType = value.contentType();
            if (contentType != null) {
                try {
                    charset = contentType.charset();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The charset comes from Content-Type, with UTF-8 as the fallback when it is absent or
            // unreadable. The bytes are encoded and decoded with that same charset.
            if (charset == null) charset = Charset.forName("UTF-8");

            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(resolveValue.getBytes(charset));
            InputStreamReader inputStreamReader = new InputStreamReader(byteArrayInputStream, charset);
            JsonReader jsonReader = gson.newJsonReader(inputStreamReader);
            return adapter.read(jsonReader);
        } finally {
            // Closing in finally releases the body whether conversion returns or throws.
            value.close();
        }
    }
}
