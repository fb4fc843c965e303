/*
 * Parses a JSON string into the given class with a new Gson instance on each call.
 */
package com.rallerex.witkeyhelp.util;

import com.google.gson.Gson;

public class JsonUtils {

    public static <T> T getBeanFromJson(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }
}
