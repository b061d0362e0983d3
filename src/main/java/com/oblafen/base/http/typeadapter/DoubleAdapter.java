/*
 * Gson adapter that reads doubles leniently and never writes null. JSON null and empty strings
 * read as 0.0. Other strings go through Double.parseDouble, so "1.5" gives 1.5 and "abc" throws
 * NumberFormatException. Numeric tokens are read with nextDouble.
 */
package com.oblafen.base.http.typeadapter;

import android.text.TextUtils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class DoubleAdapter extends TypeAdapter<Double> {

    @Override
    public void write(JsonWriter out, Double value) throws IOException {
        // The ternary unboxes to double, so null is written as 0.0.
        out.value(value == null ? 0 : value);
    }

    @Override
    public Double read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return 0D;
        } else if (in.peek() == JsonToken.STRING) {
            String s = in.nextString();
            if (TextUtils.isEmpty(s)) {
                return 0D;
            } else {
                return Double.parseDouble(s);
            }
        } else {
            return in.nextDouble();
        }
    }
}
