/*
 * Wraps fastjson parsing so that a failure becomes a default instead of an exception. Most public
 * methods are aliases that forward to one of four parse methods or to getIntOrDefault, so a change
 * to one of those changes every alias that calls it.
 */
package com.sysadex.sevennujoom.android.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

/**
 * fastjson helpers. Every parse returns null (or 0 for ints) instead of throwing when the text is
 * empty or not the expected JSON.
 */
public class JsonUtil {

    public static JSONObject parseObject(String json) {
        try {
            return JSON.parseObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T parseObjectByType(String json, TypeReference<T> type) {
        try {
            // TypeReference keeps generic arguments such as Map<String, List<Integer>>, which a
            // Class cannot carry.
            return JSON.parseObject(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        try {
            return JSON.parseArray(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getInt(JSONObject json, String key) {
        return getIntOrDefault(json, key, 0);
    }

    public static int getIntOrDefault(JSONObject json, String key, int def) {
        try {
            // containsKey sends a missing key to def; a value that is present but can't be read as
            // an int lands in the catch and also yields def.
            return json != null && json.containsKey(key) ? json.getIntValue(key) : def;
        } catch (Exception e) {
            return def;
        }
    }

    /** The value of key in the JSON object text, as a string; null when absent or not JSON. */
    public static String getField(String json, String key) {
        JSONObject object = parseObject(json);
        // getString turns a value that isn't a string into text, so a number 3 comes back as "3";
        // a missing key gives null.
        return object == null ? null : object.getString(key);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return parseObject(json, clazz);
    }

    public static <T> T parseBean(String json, Class<T> clazz) {
        return parseObject(json, clazz);
    }

    public static <T> T toBean(String json, Class<T> clazz) {
        return parseObject(json, clazz);
    }

    public static <T> T jsonToObj(String json, Class<T> clazz) {
        return parseObject(json, clazz);
    }

    public static <T> List<T> parseList(String json, Class<T> clazz) {
        return parseArray(json, clazz);
    }

    public static JSONObject parseJson(String json) {
        return parseObject(json);
    }

    public static JSONObject parseJsonObject(String json) {
        return parseObject(json);
    }

    public static JSONObject parseJSONObject(String json) {
        return parseObject(json);
    }

    public static JSONObject toJsonObject(String json) {
        return parseObject(json);
    }

    public static <T> T parseMap(String json, TypeReference<T> type) {
        return parseObjectByType(json, type);
    }

    public static <T> T parseType(String json, TypeReference<T> type) {
        return parseObjectByType(json, type);
    }

    public static int getIntField(JSONObject json, String key) {
        return getInt(json, key);
    }
}
