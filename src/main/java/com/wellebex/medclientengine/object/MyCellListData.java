/*
 * Read-only view of one call-queue entry built from a cloud reply. parseMyCellListData maps a
 * reply's items array to these entries in order, and each constructor call reads the entry's seven
 * keys with JsonUtils. There is no toJson, so entries are never written back.
 */
package com.wellebex.medclientengine.object;

import static com.wellebex.medutilities.JsonUtils.getInt;
import static com.wellebex.medutilities.JsonUtils.getJsonArray;
import static com.wellebex.medutilities.JsonUtils.getStr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** A call-queue entry: own number, the number called now (curNumber), reminder on (isClock 1). */
public class MyCellListData {

    private String dep;
    private String curName;
    private String cellState;
    private String remindNumber;
    private int number;
    private int curNumber;
    private int isClock;

    public MyCellListData(JSONObject json) {
        dep = getStr(json, "dep");
        // number and curNumber are read as ints, so callers can compare them directly; for
        // example, number 12 and curNumber 9 differ by 3.
        number = getInt(json, "number");
        curName = getStr(json, "curName");
        curNumber = getInt(json, "curNnumber");
        cellState = getStr(json, "cellState");
        remindNumber = getStr(json, "rmindNumber");
        isClock = getInt(json, "isClock");
    }

    public static List<MyCellListData> parseMyCellListData(JSONObject json) {
        // Without items the list is empty, never null.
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

    public int getCurNumber() {
        return curNumber;
    }

    public String getCellState() {
        return cellState;
    }

    public String getRemindNumber() {
        return remindNumber;
    }

    public int getIsClock() {
        return isClock;
    }
}
