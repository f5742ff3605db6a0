package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Predicate;

/** The server's seed data (stubs/server/data.json), kept and changed in memory. */
public class Data {
    final JsonObject root;

    private Data(JsonObject root) {
        this.root = root;
    }

    static Data load(Path file) throws IOException {
        return new Data(new JsonParser().parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    /** A table of the seed data; created empty when the seed has none. */
    public JsonArray table(String name) {
        if (!root.has(name)) root.add(name, new JsonArray());
        return root.getAsJsonArray(name);
    }

    /** The rows of a table that match, as copies (callers may change them before answering). */
    public JsonArray select(String table, Predicate<JsonObject> where) {
        JsonArray out = new JsonArray();
        for (JsonElement e : table(table)) {
            if (where.test(e.getAsJsonObject())) out.add(e.deepCopy());
        }
        return out;
    }

    /** The stored row itself whose key equals the value (ignoring case), or null. */
    public JsonObject find(String table, String key, String value) {
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equalsIgnoreCase(value)) return o;
        }
        return null;
    }

    public static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
