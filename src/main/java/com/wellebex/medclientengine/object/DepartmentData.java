/*
 * Holds one department read from a cloud reply. toJson writes back the same three keys the
 * constructor reads, so new DepartmentData(d.toJson()) gives a copy with the same fields.
 */
package com.wellebex.medclientengine.object;

import static com.wellebex.medutilities.JsonUtils.getJsonArray;
import static com.wellebex.medutilities.JsonUtils.getStr;
import static com.wellebex.medutilities.JsonUtils.put;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** A hospital department. */
public class DepartmentData {

    private String id;
    private String name;
    private String description;

    public DepartmentData(JSONObject json) {
        id = getStr(json, "id");
        name = getStr(json, "name");
        description = getStr(json, "description");
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        put(json, "id", id);
        put(json, "name", name);
        put(json, "description", description);
        return json;
    }

    public static List<DepartmentData> parseDepartmentListData(JSONObject json) {
        // A reply without items gives an empty list, never null, and entries keep the array's
        // order.
        JSONArray items = getJsonArray(json, "items");
        List<DepartmentData> data = new ArrayList<DepartmentData>();
        for (int i = 0; items != null && i < items.length(); i++)
            data.add(new DepartmentData(items.optJSONObject(i)));
        return data;
    }

    public String getName() {
        return name;
    }
}
