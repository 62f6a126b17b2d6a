/*
 * Holds one entry of an items list as twenty String fields and converts it to and from org.json
 * objects. The JSONObject constructor copies each field from the key spelled the same way through
 * getStr, and toJson writes the fields back under those same keys with put. parseFeeListData
 * builds a list by running that constructor on each element of a response's items array. No value
 * is parsed as a number or date here, and the class is Serializable with a fixed serialVersionUID,
 * so Java serialization is a second way to carry an instance.
 */
package com.wellebex.medclientengine.object;

import static com.wellebex.medutilities.JsonUtils.getJsonArray;
import static com.wellebex.medutilities.JsonUtils.getStr;
import static com.wellebex.medutilities.JsonUtils.put;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeeListData implements Serializable {

    /**
     * Fixed at 1L; Java serialization compares this value when reading, so changing it makes
     * previously serialized instances fail to load.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Every field holds its JSON value as text with no validation, trimming or conversion, and any
     * may be null, for example after the no-argument constructor.
     */
    private String name;
    private String address;
    private String phone;
    private String resultCode;
    private String card;
    private String insurance_card_type;
    private String patId;
    private String hosNo;
    private String hosInDate;
    private String hosDays;
    private String hosDeptName;
    private String hosAmount;
    private String hosSelfPayAmount;
    private String hosDeposit;
    private String hosBlance;
    private String age;
    private String recipeNo;
    private String docName;
    private String deptName;
    private String payTime;

    /**
     * Leaves every field null; callers fill the object through the setters.
     */
    public FeeListData() {
        super();
    }

    /**
     * Takes a single item object, not the whole response that parseFeeListData takes; each key,
     * including the underscore in insurance_card_type, must match the field spelling used in
     * toJson.
     */
    public FeeListData(JSONObject json) {
        name = getStr(json, "name");
        address = getStr(json, "address");
        phone = getStr(json, "phone");
        resultCode = getStr(json, "resultCode");
        card = getStr(json, "card");
        insurance_card_type = getStr(json, "insurance_card_type");
        patId = getStr(json, "patId");
        hosNo = getStr(json, "hosNo");
        hosInDate = getStr(json, "hosInDate");
        hosDays = getStr(json, "hosDays");
        hosDeptName = getStr(json, "hosDeptName");
        hosAmount = getStr(json, "hosAmount");
        hosSelfPayAmount = getStr(json, "hosSelfPayAmount");
        hosDeposit = getStr(json, "hosDeposit");
        hosBlance = getStr(json, "hosBlance");
        age = getStr(json, "age");
        recipeNo = getStr(json, "recipeNo");
        docName = getStr(json, "docName");
        deptName = getStr(json, "deptName");
        payTime = getStr(json, "payTime");
    }

    /**
     * Builds a fresh object on each call using exactly the key names the JSONObject constructor
     * reads, so the output has the same shape as one element of the items array.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        put(json, "name", name);
        put(json, "address", address);
        put(json, "phone", phone);
        put(json, "resultCode", resultCode);
        put(json, "card", card);
        put(json, "insurance_card_type", insurance_card_type);
        put(json, "patId", patId);
        put(json, "hosNo", hosNo);
        put(json, "hosInDate", hosInDate);
        put(json, "hosDays", hosDays);
        put(json, "hosDeptName", hosDeptName);
        put(json, "hosAmount", hosAmount);
        put(json, "hosSelfPayAmount", hosSelfPayAmount);
        put(json, "hosDeposit", hosDeposit);
        put(json, "hosBlance", hosBlance);
        put(json, "age", age);
        put(json, "recipeNo", recipeNo);
        put(json, "docName", docName);
        put(json, "deptName", deptName);
        put(json, "payTime", payTime);

        return json;
    }

    /**
     * Returns a new list, never null: empty when items is absent or has no elements, otherwise one
     * entry per element in array order; items holding three objects gives a list of size 3 whose
     * element 0 comes from the first object.
     */
    public static List<FeeListData> parseFeeListData(JSONObject json) {
        JSONArray jsonArray = getJsonArray(json, "items");
        List<FeeListData> data = new ArrayList<FeeListData>();
        // The null check must come before the loop because the loop condition calls
        // jsonArray.length(), which would throw on null.
        if (jsonArray == null || jsonArray.length() == 0)
            return data;
        for (int i = 0; i < jsonArray.length(); i++) {
            // The opt(i) result is cast directly, so every element of items must be a JSON object;
            // a string or number element throws ClassCastException.
            JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
            FeeListData rlData = new FeeListData(jsonObject);
            data.add(rlData);
        }
        return data;
    }

    /**
     * Getters and setters below read and write the fields directly with no checks, so a setter
     * accepts null or any text.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    /**
     * Accessor names keep the underscore of insurance_card_type so they line up with the field and
     * its JSON key.
     */
    public String getInsurance_card_type() {
        return insurance_card_type;
    }

    public void setInsurance_card_type(String insurance_card_type) {
        this.insurance_card_type = insurance_card_type;
    }

    public String getPatId() {
        return patId;
    }

    public void setPatId(String patId) {
        this.patId = patId;
    }

    public String getHosNo() {
        return hosNo;
    }

    public void setHosNo(String hosNo) {
        this.hosNo = hosNo;
    }

    public String getHosInDate() {
        return hosInDate;
    }

    public void setHosInDate(String hosInDate) {
        this.hosInDate = hosInDate;
    }

    public String getHosDays() {
        return hosDays;
    }

    public void setHosDays(String hosDays) {
        this.hosDays = hosDays;
    }

    public String getHosDeptName() {
        return hosDeptName;
    }

    public void setHosDeptName(String hosDeptName) {
        this.hosDeptName = hosDeptName;
    }

    public String getHosAmount() {
        return hosAmount;
    }

    public void setHosAmount(String hosAmount) {
        this.hosAmount = hosAmount;
    }

    public String getHosSelfPayAmount() {
        return hosSelfPayAmount;
    }

    public void setHosSelfPayAmount(String hosSelfPayAmount) {
        this.hosSelfPayAmount = hosSelfPayAmount;
    }

    public String getHosDeposit() {
        return hosDeposit;
    }

    public void setHosDeposit(String hosDeposit) {
        this.hosDeposit = hosDeposit;
    }

    /**
     * The spelling hosBlance is shared by the field and the JSON key in both the constructor and
     * toJson; renaming one without the others breaks the mapping.
     */
    public String getHosBlance() {
        return hosBlance;
    }

    public void setHosBlance(String hosBlance) {
        this.hosBlance = hosBlance;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getRecipeNo() {
        return recipeNo;
    }

    public void setRecipeNo(String recipeNo) {
        this.recipeNo = recipeNo;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getPayTime() {
        return payTime;
    }

    /**
     * Setters change only the in-memory value; call toJson again to see it, since toJson builds a
     * new object each time.
     */
    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

}
