package com.wellebex.hospitalcloudclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.wellebex.medutilities.JsonUtils;

import org.json.JSONObject;
import org.junit.Test;

/** The null-safe JSON rules every screen relies on. */
public class JsonUtilsTest {

    @Test
    public void missingValuesGiveDefaultsAndNullPutRemoves() throws Exception {
        JSONObject json = new JSONObject("{\"a\":null,\"n\":3,\"s\":\"x\"}");
        assertNull(JsonUtils.getStr(json, "a"));
        assertNull(JsonUtils.getStr(null, "s"));
        assertEquals(-1, JsonUtils.getInt(json, "missing"));
        assertEquals(3, JsonUtils.getInt(json, "n"));
        assertFalse(JsonUtils.getBoolean(json, "missing"));
        assertNull(JsonUtils.getJson(json, "s"));
        assertNull(JsonUtils.getJsonArray(null, "s"));
        JsonUtils.put(json, "s", (Object) null);
        assertFalse(json.has("s"));
    }
}
