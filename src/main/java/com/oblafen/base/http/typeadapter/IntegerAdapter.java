/*
 * Gson adapter that reads integers leniently and never writes null. JSON null and empty strings
 * read as 0. Other strings go through Integer.parseInt, so "12" gives 12, while "1.5" or a value
 * past the int range throws NumberFormatException.
 */
package com.oblafen.base.http.typeadapter;

import android.text.TextUtils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class IntegerAdapter extends TypeAdapter<Integer> {

    @Override
    public void write(JsonWriter out, Integer value) throws IOException {
        // A null Integer is written as 0.
        out.value(value == null ? 0 : value);
    }

    @Override
    public Integer read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return 0;
        } else if (in.peek() == JsonToken.STRING) {
            String s = in.nextString();
            if (TextUtils.isEmpty(s)) {
                return 0;
            } else {
                return Integer.parseInt(s);
            }
        } else {
            // nextInt throws for a number with a fractional part such as 1.5.
            return in.nextInt();
        }
    }
}
