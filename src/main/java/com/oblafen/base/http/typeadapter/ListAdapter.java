/*
 * Gson deserializer for List types that always returns a new list.
 */
package com.oblafen.base.http.typeadapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Never yields null: a list given as null, "" or anything but an array becomes an empty list.
 */
public class ListAdapter implements JsonDeserializer<List<?>> {

    @Override
    public List<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        List<Object> list = new ArrayList<>();
        if (json == null || !json.isJsonArray())
            return list;
        // The element type comes from the list's type argument: List<String> reads each element as
        // a String, and a raw List uses Object. Elements go through the context, so the adapters
        // registered on that Gson apply to them.
        Type itemType = typeOfT instanceof ParameterizedType ? ((ParameterizedType) typeOfT).getActualTypeArguments()[0] : Object.class;
        for (JsonElement element : json.getAsJsonArray())
            list.add(context.deserialize(element, itemType));
        return list;
    }
}
