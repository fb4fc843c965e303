package com.rallerex.witkeyhelp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class SpUtils {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("sp", Context.MODE_PRIVATE);
    }

    public static void putObject(Context context, String key, Object object) {
        preferences(context).edit().putString(key, object.getClass().getName() + " " + new Gson().toJson(object)).apply();
    }

    public static Object getObject(Context context, String key) {
        String[] data = preferences(context).getString(key, "").split(" ", 2);
        try {
            return new Gson().fromJson(data[1], Class.forName(data[0]));
        } catch (Exception e) {
            return null;
        }
    }
}
