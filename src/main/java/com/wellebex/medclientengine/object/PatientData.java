/*
 * Carries one patient between cloud replies and screens. The JSON constructor and parsePatientData
 * read patients from a reply, and the setters fill in one made with the empty constructor. toJson
 * writes all seven keys back for a request. Because it is Serializable, it can travel in an Intent
 * extra between activities.
 */
package com.wellebex.medclientengine.object;

import static com.wellebex.medutilities.JsonUtils.getInt;
import static com.wellebex.medutilities.JsonUtils.getJsonArray;
import static com.wellebex.medutilities.JsonUtils.getStr;
import static com.wellebex.medutilities.JsonUtils.put;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** A patient: id is the record id, idCard (getID) the identity number; cardType -1/0 visit card, 1 inpatient. */
public class PatientData implements Serializable {

    /**
     * A fixed serial version keeps serialized copies readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String phone;
    private String idCard;
    private String card;
    private int cardType;
    private int sex;

    /**
     * Leaves every field null or 0. cardType has no setter, so a patient built this way keeps
     * cardType 0.
     */
    public PatientData() {
        super();
    }

    public PatientData(JSONObject json) {
        id = getStr(json, "id");
        name = getStr(json, "name");
        phone = getStr(json, "phone");
        idCard = getStr(json, "idCard");
        card = getStr(json, "card");
        cardType = getInt(json, "cardType");
        sex = getInt(json, "sex");
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        put(json, "id", id);
        put(json, "name", name);
        put(json, "phone", phone);
        put(json, "idCard", idCard);
        put(json, "card", card);
        put(json, "cardType", cardType);
        put(json, "sex", sex);
        return json;
    }

    public static List<PatientData> parsePatientData(JSONObject json) {
        // A reply without items gives an empty list, not null, with entries in array order.
        JSONArray items = getJsonArray(json, "items");
        List<PatientData> data = new ArrayList<PatientData>();
        for (int i = 0; items != null && i < items.length(); i++)
            data.add(new PatientData(items.optJSONObject(i)));
        return data;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getID() {
        return idCard;
    }

    public void setID(String idCard) {
        this.idCard = idCard;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public int getCardType() {
        return cardType;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
