/*
 * Retrofit converter factory for any type. Request bodies are written as UTF-8 JSON with a Gson
 * built from GsonUtils' lenient adapters. Responses are read by ResponseBodyConverter using the
 * same Gson and the adapter for the target type. Subclasses reuse gson and adapter() and replace
 * only the response side.
 */
package com.oblafen.base.http.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.oblafen.base.http.utils.GsonUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * JSON both ways for the vendor push APIs: request beans as Gson JSON, responses through
 * ResponseBodyConverter.
 */
public class ConverterFactory extends Converter.Factory {

    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    protected final Gson gson = GsonUtils.createGsonBuilder().create();

    public static ConverterFactory create() {
        return new ConverterFactory();
    }

    /**
     * Unchecked cast; the adapter's type follows the type that the Retrofit method declares.
     */
    protected <T> TypeAdapter<T> adapter(Type type) {
        return (TypeAdapter<T>) gson.getAdapter(TypeToken.get(type));
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returns a converter for every type, so a factory added after this one on the same
        // Retrofit is never used for responses.
        return new ResponseBodyConverter<>(gson, adapter(type), retrofit);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        final TypeAdapter<Object> adapter = adapter(type);
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) {
                // Writes through the type adapter, so the adapters registered in GsonUtils apply
                // to requests as well.
                return RequestBody.create(MEDIA_TYPE, adapter.toJson(value));
            }
        };
    }
}
