/*
 * Holds one doctor read from a cloud reply, and parseDoctorListData turns a reply's items array
 * into a list of them. toJson writes the same six keys the constructor reads, including stored, so
 * a copy built from toJson keeps the follow state.
 */
package com.wellebex.medclientengine.object;

import static com.wellebex.medutilities.JsonUtils.getBoolean;
import static com.wellebex.medutilities.JsonUtils.getJsonArray;
import static com.wellebex.medutilities.JsonUtils.getStr;
import static com.wellebex.medutilities.JsonUtils.put;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** A doctor; stored is the signed-in user's follow state. */
public class DoctorData {

    private String id;
    private String name;
    private String title;
    private String image;
    private String description;
    private boolean stored;

    public DoctorData(JSONObject json) {
        id = getStr(json, "id");
        name = getStr(json, "name");
        title = getStr(json, "title");
        image = getStr(json, "image");
        description = getStr(json, "description");
        stored = getBoolean(json, "stored");
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        put(json, "id", id);
        put(json, "name", name);
        put(json, "title", title);
        put(json, "image", image);
        put(json, "description", description);
        put(json, "stored", stored);
        return json;
    }

    public static List<DoctorData> parseDoctorListData(JSONObject json) {
        // Missing items gives an empty list rather than null, and the array order is kept.
        JSONArray items = getJsonArray(json, "items");
        List<DoctorData> data = new ArrayList<DoctorData>();
        for (int i = 0; items != null && i < items.length(); i++)
            data.add(new DoctorData(items.optJSONObject(i)));
        return data;
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public boolean isStored() {
        return stored;
    }

    /**
     * Changes only this object; nothing here sends the change to the cloud.
     */
    public void setStored(boolean stored) {
        this.stored = stored;
    }
}
