/*
 * Shows the data string it was opened with as raw text in a plain layout; nothing is fetched or
 * parsed.
 */
package com.wellebex.medclientuikit.activity.media;

import android.os.Bundle;
import android.widget.TextView;

import com.wellebex.medclientuikit.R;
import com.wellebex.medclientuikit.activity.BaseActivity;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * Media articles of the column named in the data it is handed, e.g. {"media_name":21}.
 */
public class MediaArticleList extends BaseActivity {

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject extras) {
        // addMainView must run first so that plain_text exists for findViewById.
        addMainView(R.layout.activity_plain);
        ((TextView) findViewById(R.id.plain_text)).setText(JsonUtils.getStr(extras, "data"));
    }
}
