/*
 * Entry screen for reports. initView shows the layout, fillData ignores its input, and a click on
 * the view with id report_sh_rela opens the card-check screen with reportType 1.
 */
package com.wellebex.lib.activity.report;

import android.view.View;

import com.wellebex.lib.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 报告单入口
 */
public class ReportEnterActivity extends BaseActivity2 implements View.OnClickListener {

    @Override
    protected void fillData(JSONObject data) {

    }

    @Override
    protected void initView() {
        addMainView(R.layout.activity_report_enter);
    }

    @Override
    public void onClick(View v) {
        JSONObject json = new JSONObject();
        // Any other view id builds an empty JSON object and opens nothing.
        if (v.getId() == R.id.report_sh_rela) {
            JsonUtils.put(json, "reportType", 1); // 生化化验单
            openActivity(makeStyle(ReportValiCardActivity.class, 16, "生化化验单", "back",
                    "返回", null, null), json.toString());
        }
    }

}
