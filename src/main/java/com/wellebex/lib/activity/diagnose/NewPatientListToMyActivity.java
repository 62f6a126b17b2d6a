/*
 * Patient list variant that opens a patient's detail screen for a result with request code 2. It
 * passes the patient JSON plus its list position, so the base class can delete or update that row
 * when the detail screen returns.
 */
package com.wellebex.lib.activity.diagnose;

import com.wellebex.lib.activity.patient.PatientDetailActivity;
import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONObject;

public class NewPatientListToMyActivity extends PatientListBackupActivity {

	@Override
	public void toTargetActivity(PatientData patientData, int position) {

		JSONObject json = patientData.toJson();
		JsonUtils.put(json, "position", position);
		openActivityForResult(
				2,
				makeStyle(PatientDetailActivity.class, mModuleType, "患者信息",
						"back", "返回", null, "保存"),
				json.toString());
	}

	@Override
	public void setListViewLongClick() {
		listView.setLongClickable(true);
	}

}
