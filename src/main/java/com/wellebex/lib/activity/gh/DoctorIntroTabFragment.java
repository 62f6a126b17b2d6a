/*
 * Single-tab fragment whose only content is a padded text with the doctor's description, so
 * createTabContent is only asked for index 0.
 */
package com.wellebex.lib.activity.gh;

import android.view.View;
import android.widget.TextView;

import com.wellebex.lib.activity.AbsTabFragment;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONObject;

/** The doctor screen's tab 医生介绍: the description of the doctor in the data (or its "doc"). */
public class DoctorIntroTabFragment extends AbsTabFragment {

    @Override
    protected String[] getTabTitles() {
        return new String[] { "医生介绍" };
    }

    @Override
    protected View createTabContent(int index, JSONObject data) {
        JSONObject doc = JsonUtils.getJson(data, "doc");
        TextView text = new TextView(getActivity());
        text.setPadding(20, 20, 20, 20);
        // When doc is null, the data itself is read as the doctor.
        text.setText(new DoctorData(doc != null ? doc : data).getDescription());
        return text;
    }
}
