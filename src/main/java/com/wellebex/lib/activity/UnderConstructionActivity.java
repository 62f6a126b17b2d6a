/*
 * Keeps the default plain layout but ignores the data it is handed and always shows a fixed
 * notice.
 */
package com.wellebex.lib.activity;

import android.widget.TextView;

import com.wellebex.lib.R;

import org.json.JSONObject;

/**
 * A module that is still being built: its title and a notice.
 */
public class UnderConstructionActivity extends BaseActivity2 {

    @Override
    protected void fillData(JSONObject data) {
        ((TextView) findViewById(R.id.plain_text)).setText("该功能正在建设中，敬请期待！");
    }
}
