/*
 * Screen that shows the raw value of its SelectFragment extra as text in the plain layout, without
 * parsing any data.
 */
package com.wellebex.lib.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.wellebex.lib.R;
import com.wellebex.medclientuikit.activity.BaseActivity;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * Opens on the page that the SelectFragment extra names, e.g. HMC_MORE.
 */
public class StartActivity extends BaseActivity {

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject extras) {
        // Adds the layout first so that plain_text can be found.
        addMainView(R.layout.activity_plain);
        ((TextView) findViewById(R.id.plain_text)).setText(JsonUtils.getStr(extras, "SelectFragment"));
    }
}
