/*
 * Gson adapter that reads longs leniently and never writes null. JSON null and empty strings read
 * as 0. Other strings go through Long.parseLong, so "42" gives 42, while "4.2" or a value beyond
 * the long range throws NumberFormatException.
 */
package com.oblafen.base.http.typeadapter;

import android.text.TextUtils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class LongAdapter extends TypeAdapter<Long> {

    @Override
    public void write(JsonWriter out, Long value) throws IOException {
        // A null Long is written as 0.
        out.value(value == null ? 0 : value);
    }

    @Override
    public Long read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return 0L;
        } else if (in.peek() == JsonToken.STRING) {
            String s = in.nextString();
            if (TextUtils.isEmpty(s)) {
                return 0L;
            } else {
                return Long.parseLong(s);
            }
        } else {
            // Numeric tokens go through nextLong, which throws for a fractional value.
            return in.nextLong();
        }
    }
}
