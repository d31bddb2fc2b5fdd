/*
 * A Gson adapter for number fields. On reading, JSON null gives null, an empty string gives 0 and
 * any other value is parsed as an int from its string form. On writing, it emits null or the
 * number unchanged.
 */
package com.me.filestar.network;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class EmptyStringToNumberTypeAdapter extends TypeAdapter<Number> {

    @Override
    public void write(JsonWriter out, Number value) throws IOException {

        if (value == null) {
            out.nullValue();
            return;
        }

        out.value(value);
    }

    @Override
    public Number read(JsonReader in) throws IOException {

        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }

        try {
            // nextString also accepts a bare JSON number, so both 7 and "7" read as 7.
            String result = in.nextString();

            if ("".equals(result))
                return 0;

            // Text that is not an int, such as "1.5" or "3000000000", fails here and is rethrown
            // as JsonSyntaxException.
            return Integer.parseInt(result);
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }
}
