/*
 * Shares one Gson instance for converting objects to and from JSON strings. The instance is
 * created lazily through a holder class.
 */
package com.oblafen.websocket;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * JsonObject工具类
 */
public class GsonHelper {

    /**
     * HTML escaping is disabled so characters such as < > & = appear literally in the JSON output.
     */
    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();

    public static GsonHelper getInstance() {
        return Holder.INSTANCE;
    }

    private static final class Holder {
        private final static GsonHelper INSTANCE = new GsonHelper();
    }

    public Gson getGson() {
        return mGson;
    }

    public String toJsonStr(Object o) {
        return mGson.toJson(o);
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return mGson.fromJson(json, classOfT);
    }
}
