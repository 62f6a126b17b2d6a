/*
 * Collects a patient name and card number, remembers them, and asks the server for that patient's
 * reports. fillData fills both fields from the last saved patient. Tapping the name opens a
 * patient picker, which requires sign-in, and its result under request code 1000 fills both
 * fields. Submitting with both fields filled saves them, sends request type 1796, and on success
 * forwards the response plus reportType to MyCheckReportListActivity; on failure it shows the
 * server's msg.
 */
package com.wellebex.lib.activity.report;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wellebex.lib.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.lib.activity.medreport.ReportActivity;
import com.wellebex.lib.activity.patient.PatientListReturnActivity;
import com.wellebex.medclientengine.app.AppConfig;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.manager.UserManager;
import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报告验证病历号
 */
public class ReportValiCardActivity extends BaseActivity2 implements View.OnClickListener {
    private static final String LOG_TAG = ReportActivity.class.getSimpleName();
    protected TextView userName;
    protected TextView userCard;
    protected Button submit;
    /**
     * Read from this screen's input and added to the server response that is passed on to the list
     * screen.
     */
    private int reportType;

    @Override
    protected void initView() {
        addMainView(R.layout.activity_valicard);
        userName = (TextView) findViewById(R.id.user_name);
        userCard = (TextView) findViewById(R.id.user_card);
        submit = (Button) findViewById(R.id.submit_button);
        userName.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    protected void fillData(JSONObject data) {
        reportType = JsonUtils.getInt(data, "reportType");
        userCard.setHint("就诊卡号");
        String lastPatient = AppConfig.getLastReportPatient(this);
        try {
            // An empty saved value means no patient was stored and the fields stay blank;
            // malformed saved JSON is only logged.
            if (!lastPatient.isEmpty()) {
                JSONObject json = new JSONObject(lastPatient);
                userName.setText(JsonUtils.getStr(json, "name"));
                userCard.setText(JsonUtils.getStr(json, "card"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.user_name) {
            // A user who is not signed in is sent to sign-in, and the picker is not opened.
            if (!UserManager.isSignin(this)) {
                CloudUtils.gotoSignin(this);
                return;
            }
            // The request code 1000 must match the one checked in onActivityResult, or the chosen
            // patient is ignored.
            openActivityForResult(1000,
                    makeStyle(PatientListReturnActivity.class, 2, "患者信息列表", "back",
                            "返回", null, "新增"), null);
        }
        if (v.getId() == R.id.submit_button) {
            // Neither field is trimmed, so text that is only whitespace passes this check.
            if (userName.getText().toString().isEmpty() || userCard.getText().toString().isEmpty()) {
                MessageUtils.showMessage(mThis, "相关信息不能为空！");
                return;
            } else {
                // The patient is saved before the request is sent, so it is prefilled next time
                // even if the request fails.
                AppConfig.setLastReportPatient(this, userName.getText().toString(), userCard.getText().toString());
                JSONObject jsonReq = new JSONObject();
                try {
                    // The name goes under the key n and the card under the key c inside
                    // request_entity.
                    jsonReq.put("request_type", 1796);
                    JSONObject json = new JSONObject();
                    json.put("n", userName.getText().toString());
                    json.put("c", userCard.getText().toString());
                    jsonReq.put("request_entity", json);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                CloudUtils.sendRequests(this, true, jsonReq, new JsonResultHandler() {

                    @Override
                    protected void onSuccess(int statusCode, JSONObject json) {
                        // The server's response, with reportType added, becomes the list screen's
                        // input, and that screen's fillData parses the entries from it.
                        JsonUtils.put(json, "reportType", reportType);
                        openActivity(makeStyle(MyCheckReportListActivity.class, 16, "我的检查项", "back",
                                "返回", null, null), json.toString());
                    }

                    @Override
                    protected void onFailure(int statusCode, JSONObject json) {
                        MessageUtils.showMessage(ReportValiCardActivity.this,
                                JsonUtils.getStr(json, "msg"));
                    }
                });
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dataBack) {
        // A cancelled pick, another request code, or a missing intent leaves the fields as they
        // were; the picked patient is expected as a PatientData under the "data" extra.
        if (requestCode == 1000 && resultCode == RESULT_OK && dataBack != null) {
            PatientData patient = (PatientData) dataBack.getSerializableExtra("data");
            userName.setText(patient.getName());
            userCard.setText(patient.getCard());
        }
    }
}
