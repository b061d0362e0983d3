/*
 * Gson adapter that reads booleans leniently and never writes null. JSON null and empty strings
 * read as false. Other strings go through Boolean.parseBoolean, so "TRUE" gives true and "yes" or
 * "1" gives false. Any other token is read with nextBoolean, which throws for a number such as 1.
 */
package com.oblafen.base.http.typeadapter;

import android.text.TextUtils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class BooleanAdapter extends TypeAdapter<Boolean> {

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        // A null Boolean is written as false, never as JSON null.
        out.value(value == null ? false : value);
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return false;
        } else if (in.peek() == JsonToken.STRING) {
            String s = in.nextString();
            if (TextUtils.isEmpty(s)) {
                return false;
            } else {
                return Boolean.parseBoolean(s);
            }
        } else {
            return in.nextBoolean();
        }
    }
}
