/*
 * Opens PatientDetailActivity for a tapped patient with request code 2, adding the row position to
 * the patient JSON so the base class's onActivityResult can delete or update that row; long press
 * stays enabled.
 */
package com.wellebex.lib.activity.patient;

import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONObject;

public class PatientListToMyActivity extends PatientListActivity {
	
	@Override
	public void toTargetActivity(PatientData data,int position) {
		JSONObject json = data.toJson();
		JsonUtils.put(json, "position", position);
		openActivityForResult(2,makeStyle(PatientDetailActivity.class, 
				mModuleType,
				"患者信息", "back", "返回", null, "保存"), json.toString());
	}
	
	@Override
	public void setListViewLongClick(){
		listView.setLongClickable(true);
	}

}
