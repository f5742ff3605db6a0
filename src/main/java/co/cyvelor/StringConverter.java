package co.cyvelor;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson adapter for String: null becomes "" both when reading and writing; numbers and booleans
 * are read as their text.
 */
public class StringConverter extends TypeAdapter<String> {

	@Override
	public void write(JsonWriter out, String value) throws IOException {
		out.value(value == null ? "" : value);
	}

	@Override
	public String read(JsonReader in) throws IOException {
		JsonToken t = in.peek();
		if (t == JsonToken.NULL) {
			in.nextNull();
			return "";
		}
		if (t == JsonToken.BOOLEAN)
			return Boolean.toString(in.nextBoolean());
		return in.nextString();
	}
}
