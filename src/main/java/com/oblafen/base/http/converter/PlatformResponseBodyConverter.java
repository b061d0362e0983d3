/*
 * Retrofit converter that reads a response body as one JSON object, marks it with httpSucceed set
 * to true, reshapes its data field, and then lets Gson's adapter bind the result to T. When
 * resultcode reads "1", data holding object or array text becomes a real object or array, and an
 * empty data value is dropped. Any other resultcode drops data entirely. The rewritten object is
 * serialized again and fed to the adapter, and the body is closed in a finally block.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class PlatformResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final Retrofit retrofit;
    private final TypeAdapter<T> adapter;

    public PlatformResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, Retrofit retrofit) {
        this.gson = gson;
        this.adapter = adapter;
        this.retrofit = retrofit;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            // A null body raises ApiException code 10002, an empty string raises 10004, and text
            // that is not a JSON object raises 10003.
            if (value == null) throw ApiException.create(10002);

            String json = value.string();
            if (TextUtils.isEmpty(json)) throw ApiException.create(10004);

            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                //数据转JSONObject失败
                throw ApiException.create(10003);
            }

            try {
                // The flag is added before data is touched, so every object that reaches the
                // adapter carries httpSucceed set to true.
                jsonObject.put(HttpConstant.KEY_HTTP_SUCCEED, true);
                if (jsonObject.has(HttpConstant.KEY_DATA)) {
                    // optString turns a numeric 1 into "1", so both "resultcode":1 and
                    // "resultcode":"1" count as success.
                    if (TextUtils.equals("1", jsonObject.optString(HttpConstant.KEY_HTTP_RESULT_CODE))) {
                        // getString returns a nested object or array as its JSON text, so
                        // "data":{"a":1} and "data":"{\"a\":1}" both give {"a":1} here and end up
                        // as the same real object.
                        String dataVal = jsonObject.getString(HttpConstant.KEY_DATA);
                        if (TextUtils.isEmpty(dataVal) || TextUtils.equals(dataVal, "\"\"")) {
                            // org.json removes a key when it is put with null, so an empty data
                            // value vanishes from the output instead of becoming JSON null.
                            jsonObject.put(HttpConstant.KEY_DATA, null);
                        } else if (dataVal.startsWith("{") && dataVal.endsWith("}")) {
                            try {
                                // If the braces match but the text is not valid JSON, the
                                // exception is swallowed and data stays as the original string.
                                jsonObject.put(HttpConstant.KEY_DATA, new JSONObject(dataVal));
                            } catch (JSONException e) {
                            }
                        } else if (dataVal.startsWith("[") && dataVal.endsWith("]")) {
                            try {
                                jsonObject.put(HttpConstant.KEY_DATA, new JSONArray(dataVal));
                            } catch (JSONException e) {
                            }
                        }
                    } else {
                        //请求失败不解析
                        jsonObject.put(HttpConstant.KEY_DATA, null);
                    }
                }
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
            // When Content-Type gives no charset or reading it fails, UTF-8 is used, and the same
            // charset encodes and decodes, so the round trip keeps the text intact.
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
