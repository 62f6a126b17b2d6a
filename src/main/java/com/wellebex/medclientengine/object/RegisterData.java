/*
 * Holds one booking read from a cloud reply, with getters for the screens and toJson to send it
 * back. toJson writes the same fourteen keys the constructor reads, so a copy built from it
 * matches field for field. password is among those keys, so any JSON made from a booking carries
 * the credential. Unlike the other data classes, there is no list parser here.
 */
package com.wellebex.medclientengine.object;

import static com.wellebex.medutilities.JsonUtils.getInt;
import static com.wellebex.medutilities.JsonUtils.getStr;
import static com.wellebex.medutilities.JsonUtils.put;

import org.json.JSONObject;

/** A booking: password is its credential; shift 1 morning, 2 afternoon; status 1 booked .. 4 missed. */
public class RegisterData {

    private String id;
    private String password;
    private String hospName;
    private String depName;
    private String drName;
    private String xdTime;
    private String name;
    private String time;
    private String date;
    private String day;
    private String hospId;
    private int shift;
    private int index;
    private int status;

    public RegisterData(JSONObject json) {
        id = getStr(json, "id");
        password = getStr(json, "password");
        hospName = getStr(json, "hospName");
        depName = getStr(json, "depName");
        drName = getStr(json, "drName");
        xdTime = getStr(json, "xdTime");
        name = getStr(json, "name");
        time = getStr(json, "time");
        date = getStr(json, "date");
        day = getStr(json, "day");
        // Numeric keys are read as ints. date, day, time and xdTime stay as the strings the cloud
        // sent, with no parsing.
        shift = getInt(json, "shift");
        index = getInt(json, "index");
        status = getInt(json, "status");
        hospId = getStr(json, "hospId");
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        put(json, "id", id);
        put(json, "password", password);
        put(json, "hospName", hospName);
        put(json, "depName", depName);
        put(json, "drName", drName);
        put(json, "xdTime", xdTime);
        put(json, "name", name);
        put(json, "time", time);
        put(json, "date", date);
        put(json, "day", day);
        put(json, "shift", shift);
        put(json, "index", index);
        put(json, "status", status);
        put(json, "hospId", hospId);
        return json;
    }

    /**
     * The same value toJson writes under password.
     */
    public String getPassword() {
        return password;
    }

    public String getHospName() {
        return hospName;
    }

    public String getDepName() {
        return depName;
    }

    public String getDrName() {
        return drName;
    }

    public String getXdTime() {
        return xdTime;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getDate() {
        return date;
    }

    public String getDay() {
        return day;
    }

    public int getShift() {
        return shift;
    }

    public int getIndex() {
        return index;
    }

    public int getStatus() {
        return status;
    }

    public String getHospId() {
        return hospId;
    }
}
