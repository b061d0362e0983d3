/*
 * Builds requests the same way as ConverterFactory, but sends response bodies to
 * PlatformResponseBodyConverter with the shared Gson and the adapter for the type.
 */
package com.oblafen.base.http.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * The platform API's converters: responses go through PlatformResponseBodyConverter, which reads
 * the platform's envelope.
 */
public class PlatformConverterFactory extends ConverterFactory {

    /**
     * Hides the parent's create and returns this subclass, so Retrofit gets the platform response
     * handling.
     */
    public static PlatformConverterFactory create() {
        return new PlatformConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new PlatformResponseBodyConverter<>(gson, adapter(type), retrofit);
    }
}
