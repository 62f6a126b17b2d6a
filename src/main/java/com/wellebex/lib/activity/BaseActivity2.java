/*
 * Base screen that runs initView and then fillData in that order, so fillData can look up views
 * the layout created. Subclasses replace either step; the default pair shows the data as indented
 * JSON in the plain layout.
 */
package com.wellebex.lib.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.wellebex.lib.R;
import com.wellebex.medclientuikit.activity.BaseActivity;
import com.wellebex.medutilities.JsonUtils;
import com.wellebex.medutilities.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen whose content is built in initView and then filled in fillData with the data string it
 * was handed, parsed as JSON (null when none). By default it shows that data as text.
 */
public abstract class BaseActivity2 extends BaseActivity {

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject extras) {
        initView();
        JSONObject data = null;
        String text = JsonUtils.getStr(extras, "data");
        if (text != null) {
            try {
                data = new JSONObject(text);
            } catch (JSONException e) {
                LogUtils.logError(getClass().getSimpleName(), e.toString());
            }
        }
        fillData(data);
    }

    protected void initView() {
        addMainView(R.layout.activity_plain);
    }

    protected void fillData(JSONObject data) {
        // toString(2) indents nested JSON by two spaces per level; null data shows an empty text.
        try {
            ((TextView) findViewById(R.id.plain_text)).setText(data == null ? "" : data.toString(2));
        } catch (JSONException e) {
            LogUtils.logError(getClass().getSimpleName(), e.toString());
        }
    }
}
