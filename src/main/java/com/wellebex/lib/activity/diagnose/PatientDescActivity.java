/*
 * Self-description form for one patient before booking. fillData takes depEntity and patEntity
 * from the incoming JSON and at once looks up any saved description by the patient's id. The reply
 * fills the four fields and sets isQueryNull from its createTime. The button then sends either a
 * first submit or an update with the same four fields and id, chosen by isQueryNull. On success,
 * either request hands depEntity to a registration screen picked by the doctor_mode setting. A
 * failure of any of the three requests shows the server's msg.
 */
package com.wellebex.lib.activity.diagnose;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.wellebex.lib.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.lib.activity.gh.DepartmentRegisterActivity2;
import com.wellebex.lib.activity.gh.DepartmentRegisterActivity3;
import com.wellebex.medclientengine.app.AppConfig;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 患者自述页面
 * 
 */
public class PatientDescActivity extends BaseActivity2 {

	private EditText et_now_sickness;
	private EditText et_allergy;
	private EditText et_symptom;
	private EditText et_morbidity_time;
	private Button btn_submit_desc;
	private JSONObject patEntity;
	private JSONObject depEntity;
	/**
	 * True means no saved description was found, so the button submits a new one. It stays true
	 * until the lookup answers, so a click before then also submits.
	 */
	private Boolean isQueryNull = true;

	@Override
	protected void initView() {
		addMainView(R.layout.activity_patient_desc);

		/** 病情描述相关 **/
		et_now_sickness = (EditText) findViewById(R.id.et_now_sickness);
		et_allergy = (EditText) findViewById(R.id.et_allergy);
		et_symptom = (EditText) findViewById(R.id.et_symptom);
		et_morbidity_time = (EditText) findViewById(R.id.et_morbidity_time);

		/** 提交相关 **/
		btn_submit_desc = (Button) findViewById(R.id.btn_submit_desc);
		btn_submit_desc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isQueryNull) {
					submitSelfDesc();
				} else {
					updateSelfDesc();
				}

			}
		});
	}

	@Override
	protected void fillData(JSONObject json) {
		depEntity = JsonUtils.getJson(json, "depEntity");
		patEntity = JsonUtils.getJson(json, "patEntity");
		// The lookup needs patEntity, so it runs only after both entities are read.
		queryNull();
	}

	/**
	 * 【查询该患者是否填写过自己信息】
	 */
	private void queryNull() {
		try {
			JSONObject jsonReq = new JSONObject();
			JSONObject jsonEntity = new JSONObject();
			// JSONObject.get throws when patEntity has no id. The catch below only prints the
			// error, which leaves the fields empty and isQueryNull true.
			jsonEntity.put("id", patEntity.get("id"));
			jsonReq.put("request_type", 1560);
			jsonReq.put("request_entity", jsonEntity);
			CloudUtils.sendRequests(mThis, true, jsonReq, new JsonResultHandler() {
				@Override
				protected void onSuccess(int statusCode, JSONObject jsonResult) {

					et_now_sickness.setText(JsonUtils.getStr(jsonResult, "disease"));
					et_allergy.setText(JsonUtils.getStr(jsonResult, "allergic"));
					et_symptom.setText(JsonUtils.getStr(jsonResult, "symptom"));
					et_morbidity_time.setText(JsonUtils.getStr(jsonResult, "diseaseTime"));
					// A non-empty createTime marks a record already saved. For example, any time
					// string gives false, and the next click updates; null or "" gives true, and
					// the next click submits.
					String time =  JsonUtils.getStr(jsonResult, "createTime");
					if ( time == null || "".equals(time)) {
						isQueryNull = true;
					} else {
						isQueryNull = false;
					}
				}

				@Override
				protected void onFailure(int statusCode, JSONObject jsonResult) {
					MessageUtils.showMessage(mThis, JsonUtils.getStr(jsonResult, "msg"));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 【更新自己病录信息】
	 */
	private void updateSelfDesc() {
		try {
			JSONObject jsonReq = new JSONObject();
			JSONObject jsonPatientDesc = new JSONObject();
			jsonPatientDesc.put("disease", et_now_sickness.getText().toString());
			jsonPatientDesc.put("allergic", et_allergy.getText().toString());
			jsonPatientDesc.put("symptom", et_symptom.getText().toString());
			jsonPatientDesc.put("diseaseTime", et_morbidity_time.getText().toString());
			// Same payload as submitSelfDesc with only the request type changed, so the two field
			// lists must be kept in step.
			jsonPatientDesc.put("id", patEntity.get("id"));
			jsonReq.put("request_type", 1559);
			jsonReq.put("request_entity", jsonPatientDesc);
			CloudUtils.sendRequests(mThis, true, jsonReq, new JsonResultHandler() {
				@Override
				protected void onSuccess(int statusCode, JSONObject jsonResult) {
					gotoReg();
				}

				@Override
				protected void onFailure(int statusCode, JSONObject jsonResult) {
					MessageUtils.showMessage(mThis, JsonUtils.getStr(jsonResult, "msg"));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 【提交自己病录信息】
	 */
	private void submitSelfDesc() {
		try {
			JSONObject jsonReq = new JSONObject();
			JSONObject jsonPatientDesc = new JSONObject();
			jsonPatientDesc.put("disease", et_now_sickness.getText().toString());
			jsonPatientDesc.put("allergic", et_allergy.getText().toString());
			jsonPatientDesc.put("symptom", et_symptom.getText().toString());
			jsonPatientDesc.put("diseaseTime", et_morbidity_time.getText().toString());
			jsonPatientDesc.put("id", patEntity.get("id"));
			jsonReq.put("request_type", 1558);
			jsonReq.put("request_entity", jsonPatientDesc);
			CloudUtils.sendRequests(mThis, true, jsonReq, new JsonResultHandler() {
				@Override
				protected void onSuccess(int statusCode, JSONObject jsonResult) {
					gotoReg();
				}

				@Override
				protected void onFailure(int statusCode, JSONObject jsonResult) {
					MessageUtils.showMessage(mThis, JsonUtils.getStr(jsonResult, "msg"));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 【跳转发起预约的方式】
	 */
	private void gotoReg() {
		// doctor_mode 1 or 3 opens DepartmentRegisterActivity2, and 2 opens
		// DepartmentRegisterActivity3. Any other value, such as 0, leaves the user on this screen
		// after a successful save.
		int doctorMode = AppConfig.versionParamInteger(this, "doctor_mode");
		if (doctorMode == 1 || doctorMode == 3) {
			openActivity(makeStyle(DepartmentRegisterActivity2.class, 2, mTitle, "back", "返回", null, null),
					depEntity.toString());
		} else if (doctorMode == 2) {
			openActivity(makeStyle(DepartmentRegisterActivity3.class, 2, mTitle, "back", "返回", null, null),
					depEntity.toString());
		}
	}

}
