/*
 * Builds Gson instances with the package's adapters for String and for the boxed and primitive
 * number and boolean types. One shared instance serves parseJson and the plain toJson methods. The
 * null-serializing and Expose-only variants build a new Gson on each call.
 */
package com.oblafen.base.http.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.oblafen.base.http.typeadapter.BooleanAdapter;
import com.oblafen.base.http.typeadapter.DoubleAdapter;
import com.oblafen.base.http.typeadapter.FloatAdapter;
import com.oblafen.base.http.typeadapter.IntegerAdapter;
import com.oblafen.base.http.typeadapter.LongAdapter;
import com.oblafen.base.http.typeadapter.StringAdapter;

/**
 * The Gson that platform responses are read with: the package's lenient type adapters take
 * null, empty or mistyped values without failing.
 */
public class GsonUtils {

    /**
     * Returns a new builder on each call, so callers can add options without affecting GSON or
     * other callers. Each type is registered for both its boxed and primitive class because Gson
     * looks adapters up by exact type.
     */
    public static GsonBuilder createGsonBuilder() {
        return new GsonBuilder()
                .registerTypeAdapter(String.class, new StringAdapter())
                .registerTypeAdapter(Integer.class, new IntegerAdapter())
                .registerTypeAdapter(int.class, new IntegerAdapter())
                .registerTypeAdapter(Long.class, new LongAdapter())
                .registerTypeAdapter(long.class, new LongAdapter())
                .registerTypeAdapter(Double.class, new DoubleAdapter())
                .registerTypeAdapter(double.class, new DoubleAdapter())
                .registerTypeAdapter(Float.class, new FloatAdapter())
                .registerTypeAdapter(float.class, new FloatAdapter())
                .registerTypeAdapter(Boolean.class, new BooleanAdapter())
                .registerTypeAdapter(boolean.class, new BooleanAdapter());
    }

    private static final Gson GSON = createGsonBuilder().create();

    public static <T> T parseJson(String json, Class<T> clazz) {
        // Gson returns null for null or empty input text.
        return GSON.fromJson(json, clazz);
    }

    public static String toJsonString(Object object) {
        return GSON.toJson(object);
    }

    public static String toJsonStringBySerializeNulls(Object object) {
        // Builds a new Gson on every call, which costs time if called often.
        return createGsonBuilder().serializeNulls().create().toJson(object);
    }

    //只序列化@Expose字段
    public static String toJsonStringByexcludeFieldsWithoutExpose(Object object) {
        return createGsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(object);
    }

    //不理会@Expose，序列化全部字段
    public static String toJsonStringWithoutExpose(Object object) {
        // Gives the same output as toJsonString: the shared Gson has no Expose filter, so every
        // non-transient field is written.
        return GSON.toJson(object);
    }
}
