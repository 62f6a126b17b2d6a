/*
 * Reads JSONObject fields and falls back to fixed defaults for absent input: null for strings and
 * containers, -1 for ints and false for booleans. The put overloads all funnel into the Object
 * version, which logs failures through LogUtils instead of throwing.
 */
package com.wellebex.medutilities;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe JSON access: a null object, a missing key or a JSON null never throws.
 */
public class JsonUtils {

    public static String getStr(JSONObject json, String key) {
        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // gives null rather than optString's empty string.
        if (json == null || json.isNull(key)) {
            return null;
        }
        return json.optString(key);
    }

    /** -1 when the key is missing or not a number. */
    public static int getInt(JSONObject json, String key) {
        return json == null ? -1 : json.optInt(key, -1);
    }

    public static boolean getBoolean(JSONObject json, String key) {
        // A null object, a missing key or a value that is not a boolean all give false.
        return json != null && json.optBoolean(key);
    }

    public static JSONObject getJson(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        return json == null ? null : json.optJSONArray(key);
    }

    public static void put(JSONObject json, String key, int value) {
        // The cast sends the call to the Object overload; without it, this method would call
        // itself forever.
        put(json, key, (Object) value);
    }

    public static void put(JSONObject json, String key, String value) {
        put(json, key, (Object) value);
    }

    /** A null value removes the key. */
    public static void put(JSONObject json, String key, Object value) {
        if (json == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (Exception e) {
            LogUtils.logError("JsonUtils", e.toString());
        }
    }
}
