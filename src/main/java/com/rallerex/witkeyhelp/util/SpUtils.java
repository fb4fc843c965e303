/*
 * Saves any object in the private "sp" preferences as its class name, one space and its Gson JSON,
 * and rebuilds it from that text on read.
 */
package com.rallerex.witkeyhelp.util;

import android.content.Context;

import com.google.gson.Gson;

public class SpUtils {

    public static void putObject(Context context, String key, Object object) {
        context.getSharedPreferences("sp", Context.MODE_PRIVATE).edit().putString(key, object.getClass().getName() + " " + new Gson().toJson(object)).apply();
    }

    public static Object getObject(Context context, String key) {
        // The split limit of 2 keeps spaces inside the JSON. A missing key gives one element, so
        // data[1] throws and the catch returns null.
        String[] data = context.getSharedPreferences("sp", Context.MODE_PRIVATE).getString(key, "").split(" ", 2);
        try {
            // Any failure, such as an unknown class name or malformed JSON, also ends as null.
            return new Gson().fromJson(data[1], Class.forName(data[0]));
        } catch (Exception e) {
            return null;
        }
    }
}
