/*
 * Gson serializer and deserializer for Float that treat JSON null and empty strings as 0 and write
 * a null Float as 0. Text that cannot be parsed, such as "abc", still fails with the original
 * exception.
 */
package com.oblafen.base.http.typeadapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class FloatAdapter implements JsonSerializer<Float>, JsonDeserializer<Float> {

    @Override
    public Float deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext
            context) throws JsonParseException {
        if (json.isJsonNull()) {
            return 0f;
        }
        try {
            // Works for numbers and numeric strings such as "2.5". An empty string throws
            // NumberFormatException and is handled below.
            return json.getAsFloat();
        } catch (JsonParseException | NumberFormatException e) {
            final String nativeValue;
            // getAsString may itself throw. That failure is ignored so that the first exception is
            // the one reported.
            try {
                nativeValue = json.getAsString();
                if (nativeValue == null || "".equals(nativeValue)) {
                    return 0f;
                }
            } catch (Exception ignored) {
            }
            // Reached for non-empty text that is not a number. The original parse exception
            // propagates to Gson.
            throw e;
        }
    }

    @Override
    public JsonElement serialize(Float src, Type typeOfSrc, JsonSerializationContext
            context) {
        if (src == null) {
            return new JsonPrimitive(0f);
        }
        return new JsonPrimitive(src);
    }
}
