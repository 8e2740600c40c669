/*
 * Maps a JSON string onto the given class with a new Gson on each call. Callers must check for
 * null rather than catch a parse exception.
 */
package com.obdatia.networkapp.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class GsonTools {

    /**
     * 解析json，格式不对时返回null
     */
    public static <T> T getVo(String json, Class<T> cls) {
        try {
            return new Gson().fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
