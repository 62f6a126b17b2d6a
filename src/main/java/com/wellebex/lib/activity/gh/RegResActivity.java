/*
 * Shows the booking result screen, whose detail button opens the booking in
 * RegisterDetailActivity2 with flag 2, so a later cancel there returns to the main page.
 */
package com.wellebex.lib.activity.gh;

import android.view.View;

import com.wellebex.lib.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 预约结果界面
 * 
 */
public class RegResActivity extends BaseActivity2 {

	private JSONObject data;// reg

	@Override
	protected void fillData(JSONObject data) {
		this.data = data;
	}

	@Override
	protected void initView() {
		addMainView(R.layout.reg_suc);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_reg_detail) {// 详情
			JsonUtils.put(data, "flag", 2);
			openActivity(makeStyle(RegisterDetailActivity2.class, 0, "预约详情", "back", "返回", null, "取消预约"), data.toString());
			// Finishing here removes this result screen from the back stack behind the detail
			// screen.
			finish();
		} else if (id == R.id.btn_go_main) {
			gotoMainPage();
		}
	}
}
