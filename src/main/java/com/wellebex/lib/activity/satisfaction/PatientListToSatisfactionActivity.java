/*
 * A patient-list variant whose item action opens the satisfaction survey: it sends the chosen
 * patient's JSON plus its list position to SatisfactionActivity and turns on long clicks for the
 * inherited list.
 */
package com.wellebex.lib.activity.satisfaction;

import com.wellebex.lib.activity.patient.PatientListActivity;
import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 满意度
 *
 */
public class PatientListToSatisfactionActivity extends PatientListActivity {

	@Override
	public void toTargetActivity(PatientData data, int position) {
		JSONObject json = data.toJson();
        JsonUtils.put(json, "position", position);
        openActivity(makeStyle(SatisfactionActivity.class, 25,
        		"满意度调查", "back", "返回", null, null),json.toString());
	}
	
	@Override
    public void setListViewLongClick() {
        listView.setLongClickable(true);
    }

}
