/*
 * Wraps one private SharedPreferences file chosen by name. String reads default to empty, and both
 * writes and clear commit synchronously before returning.
 */
package com.obdatia.networkapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写
 */
public class SpUtil {
    private SharedPreferences sp;

    public SpUtil(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getStringValue(String key) {
        // A missing key and a stored empty string read the same, so callers cannot tell them
        // apart.
        return sp.getString(key, "");
    }

    public void setValue(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public void clear() {
        sp.edit().clear().commit();
    }
}
