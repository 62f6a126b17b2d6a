/*
 * Abstract screen base that, when a subclass calls setDoctorTitle with its data, keeps the doctor
 * in mDoctor for later use and writes name and title into the layout's doc_detail views.
 */
package com.wellebex.lib.activity.gh;

import android.widget.TextView;

import com.wellebex.lib.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * Base of the doctor description screens: the doctor (mDoctor) with name and title shown.
 */
public abstract class RegDoctorBaseActivityForDescribtion extends BaseActivity2 {
    protected DoctorData mDoctor;

    /** The doctor is the data itself, or its "doc" when the data wraps it. */
    protected void setDoctorTitle(JSONObject data) {
        // Unlike the intro tab's null check, this tests has("doc"), so a present doc key always
        // wins.
        mDoctor = new DoctorData(data.has("doc") ? JsonUtils.getJson(data, "doc") : data);
        ((TextView) findViewById(R.id.doc_detail_name)).setText(mDoctor.getName());
        ((TextView) findViewById(R.id.doc_detail_title)).setText(mDoctor.getTitle());
    }

    /** Whether the screen offers following the doctor. */
    protected boolean needFavour() {
        return false;
    }
}
