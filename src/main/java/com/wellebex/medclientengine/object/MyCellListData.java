package com.wellebex.medclientengine.object;

import static com.wellebex.medutilities.JsonUtils.getInt;
import static com.wellebex.medutilities.JsonUtils.getJsonArray;
import static com.wellebex.medutilities.JsonUtils.getStr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** A call-queue entry: own number, the number called now (curNnumber), reminder on (isClock 1). */
public class MyCellListData {

    private String dep;
    private String curName;
    private String cellState;
    private String rmindNumber;
    private int number;
    private int curNnumber;
    private int isClock;

    public MyCellListData(JSONObject json) {
        dep = getStr(json, "dep");
        number = getInt(json, "number");
        curName = getStr(json, "curName");
        curNnumber = getInt(json, "curNnumber");
        cellState = getStr(json, "cellState");
        rmindNumber = getStr(json, "rmindNumber");
        isClock = getInt(json, "isClock");
    }

    public static List<MyCellListData> parseReportListData(JSONObject json) {
        JSONArray items = getJsonArray(json, "items");
        List<MyCellListData> data = new ArrayList<MyCellListData>();
        for (int i = 0; items != null && i < items.length(); i++)
            data.add(new MyCellListData(items.optJSONObject(i)));
        return data;
    }

    public String getDep() {
        return dep;
    }

    public int getNumber() {
        return number;
    }

    public String getCurName() {
        return curName;
    }

    public int getCurNnumber() {
        return curNnumber;
    }

    public String getCellState() {
        return cellState;
    }

    public String getRmindNumber() {
        return rmindNumber;
    }

    public int getIsClock() {
        return isClock;
    }
}
