/*
 * Holds one entry of an items list as eight String fields read from an org.json object, and turns
 * a response's items array into a list of them. The constructor flattens the nested department
 * object into dep and fills checkTitle and type from the same type key. toJson writes a flat
 * object under the field names, so its output is not in the shape the constructor reads.
 * parseReportListData runs the constructor on each array element in order.
 */
package com.wellebex.medclientengine.object;

import static com.wellebex.medutilities.JsonUtils.getJson;
import static com.wellebex.medutilities.JsonUtils.getJsonArray;
import static com.wellebex.medutilities.JsonUtils.getStr;
import static com.wellebex.medutilities.JsonUtils.put;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportListData implements Serializable {

    /**
     * Explicit value keeps serialized instances readable as long as it stays unchanged;
     * getSerialversionuid returns it.
     */
    private static final long serialVersionUID = -8083425328622893573L;
    private String checkTitle;
    private String checkTime;
    private String id;
    private String dep;
    private String url;
    private String type;
    private String name;
    private String receiveTime;

    public ReportListData() {
        super();
    }

    /**
     * checkTitle and type both come from the type key, so right after construction they hold the
     * same value.
     */
    public ReportListData(JSONObject json) {
        checkTitle = getStr(json, "type");
        checkTime = getStr(json, "checkTime");
        id = getStr(json, "id");
        JSONObject depJson = getJson(json, "department");
        // dep stays null when getJson yields no department object, because the field is only
        // assigned inside this branch.
        if (depJson != null) {
            dep = getStr(depJson, "name");
        }
        url = getStr(json, "url");
        type = getStr(json, "type");
        name = getStr(json, "name");
        receiveTime = getStr(json, "receiveTime");
    }

    /**
     * Writes checkTitle and dep under their own names, keys the constructor never reads, so
     * passing this output back to the constructor takes checkTitle from type and does not restore
     * dep.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        put(json, "id", id);
        put(json, "checkTitle", checkTitle);
        put(json, "checkTime", checkTime);
        put(json, "dep", dep);
        put(json, "url", url);
        put(json, "type", type);
        put(json, "name", name);
        put(json, "receiveTime", receiveTime);

        return json;
    }

    /**
     * Same contract as the fee list parser: never returns null, empty for a missing or empty items
     * array, and each element must be a JSON object or the cast throws ClassCastException.
     */
    public static List<ReportListData> parseReportListData(JSONObject json) {
        JSONArray jsonArray = getJsonArray(json, "items");
        List<ReportListData> data = new ArrayList<ReportListData>();
        if (jsonArray == null || jsonArray.length() == 0)
            return data;
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
            ReportListData rlData = new ReportListData(jsonObject);
            data.add(rlData);
        }
        return data;
    }

    public String getCheckTitle() {
        return checkTitle;
    }

    public void setCheckTitle(String checkTitle) {
        this.checkTitle = checkTitle;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public String getDep() {
        return dep;
    }

    public void setDep(String dep) {
        this.dep = dep;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    /**
     * Setters assign directly; changing type does not update checkTitle, even though both start
     * from the same key.
     */
    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

}
