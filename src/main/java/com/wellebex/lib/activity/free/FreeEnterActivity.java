/*
 * Entry screen for fee queries. A tap on the outpatient or inpatient row opens
 * FreeValiCardActivity with freeType 3 or 4 and the matching title. A tap on any other view does
 * nothing.
 */
package com.wellebex.lib.activity.free;

import android.view.View;

import com.wellebex.lib.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 费用查询入口
 */
public class FreeEnterActivity extends BaseActivity2 implements View.OnClickListener{
	@Override
	protected void fillData(JSONObject jsonData) {
	}

	@Override
	protected void initView() {
		addMainView(R.layout.activity_freeenter);
	}

	@Override
	public void onClick(View v) {
		JSONObject data=new JSONObject();
		// Both ids are tested separately, and each match builds its own freeType into the shared
		// data object.
		if(v.getId()==R.id.free_door_rela){//门诊费用
			JsonUtils.put(data, "freeType", 3);
			openActivity(makeStyle(FreeValiCardActivity.class, 18, "门诊费用", "back", "返回", null, null), data.toString());
		}
		if(v.getId()==R.id.free_in_hospital_rela){//住院费用
			JsonUtils.put(data, "freeType", 4);
			openActivity(makeStyle(FreeValiCardActivity.class, 18, "住院费用", "back", "返回", null, null), data.toString());
		}
		
	}
}
