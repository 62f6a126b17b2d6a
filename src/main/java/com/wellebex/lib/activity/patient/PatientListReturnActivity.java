/*
 * Patient list whose tap hands the chosen patient back to the caller instead of opening a detail
 * screen.
 */
package com.wellebex.lib.activity.patient;

import android.content.Intent;

import com.wellebex.medclientengine.object.PatientData;

/**
 * 患者信息列表 for picking a patient: a tap returns the patient under "data".
 */
public class PatientListReturnActivity extends PatientListActivity {

    @Override
    public void toTargetActivity(PatientData data, int position) {
        // The caller reads the patient from the data extra once RESULT_OK arrives.
        setResult(RESULT_OK, new Intent().putExtra("data", data));
        finish();
    }

    @Override
    public void setListViewLongClick() {
        listView.setLongClickable(true);
    }
}
