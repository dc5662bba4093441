/*
 * Wraps one shared Gson instance to turn objects into JSON and JSON back into objects. Its list
 * reader maps each element of a JSON array to the given class.
 */
package com.oblarel.NewCloudApp.tools;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static String GsonString(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T GsonToBean(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    /** Parses a top-level JSON array into a list of cls; empty for empty or null input. */
    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        if (json == null || json.trim().isEmpty()) {
            return list;
        }
        // Malformed JSON throws from the parser. A top-level object or primitive is not an array,
        // so it yields the empty list.
        JsonElement root = new JsonParser().parse(json);
        if (root.isJsonArray()) {
            JsonArray array = root.getAsJsonArray();
            for (JsonElement element : array) {
                list.add(GSON.fromJson(element, cls));
            }
        }
        return list;
    }
}
