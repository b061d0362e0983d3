/*
 * Gson serializer and deserializer that turn any JSON value into a String and never write null.
 * JSON null becomes "". An object or array becomes its compact JSON text, so {"a":1} reads as
 * "{\"a\":1}". A number or boolean becomes its text form, so 12 reads as "12".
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

public class StringAdapter implements JsonSerializer<String>, JsonDeserializer<String> {

	@Override
	public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext
			context) throws JsonParseException {
		if (json.isJsonNull()) {
			return "";
		}
		// 对象和数组按其JSON文本返回
		if (json.isJsonObject()) {
			return json.getAsJsonObject().toString();
		}
		if (json.isJsonArray()) {
			return json.getAsJsonArray().toString();
		}

		// Only primitives reach this point, since null, object and array returned earlier.
		String string = json.getAsString();
		if (string == null) {
			string = "";
		}

		return string;
	}

	@Override
	public JsonElement serialize(String src, Type typeOfSrc,
	                             JsonSerializationContext context) {
		// Null is written as an empty JSON string, so the output never holds a JSON null for a
		// String field.
		if (src == null) {
			return new JsonPrimitive("");
		}
		return new JsonPrimitive(src);
	}


}
