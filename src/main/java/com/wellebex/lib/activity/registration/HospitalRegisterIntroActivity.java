/*
 * Shows hospital registration information and, only when the start data has flag 1, reveals an
 * agreement checkbox and a register button. Pressing the button with the box checked sends request
 * 770. On success it opens DepartmentListActivity2 with the response as its data; on failure the
 * server's msg is shown. Without flag 1 the button has no listener, so the request is never sent.
 */
package com.wellebex.lib.activity.registration;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.wellebex.lib.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.lib.activity.gh.DepartmentListActivity2;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONObject;

public class HospitalRegisterIntroActivity extends BaseActivity2 implements
		View.OnClickListener {

	private Button registerButton;
	private CheckBox radioCheckBox;

	@Override
	protected void fillData(JSONObject data) {
		if (data != null && JsonUtils.getInt(data, "flag") == 1) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.hospitalregister_layout);
			layout.setVisibility(View.VISIBLE);
			
			radioCheckBox = (CheckBox) findViewById(R.id.hospitalregister_checkbox);
			registerButton = (Button) findViewById(R.id.hospitalregister_button);
			registerButton.setVisibility(View.VISIBLE);
			registerButton.setOnClickListener(this);
		}
	}

	@Override
	protected void initView() {
		addMainView(R.layout.activity_hospitalregisterintro, getResources().getDimensionPixelSize(R.dimen.uikit_contentview_margin_left),
				getResources().getDimensionPixelSize(R.dimen.uikit_contentview_margin_top),
				getResources().getDimensionPixelSize(R.dimen.uikit_contentview_margin_right),
				getResources().getDimensionPixelSize(R.dimen.uikit_contentview_margin_bottom));
	}

	@Override
	public void onClick(View v) {
		// A press with the box unchecked is ignored; radioCheckBox is set in the same block that
		// attaches this listener, so it is not null here.
		if (radioCheckBox.isChecked()) {
			requestRegister(2);
		}
	}
	
	private void requestRegister(final int module) {
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("request_type", 770);
			
			CloudUtils.sendRequests(this, true, jsonReq, new JsonResultHandler() {
				
				@Override
				protected void onFailure(int statusCode, JSONObject json) {
					MessageUtils.showMessage(HospitalRegisterIntroActivity.this, JsonUtils.getStr(json, "msg"));
				}
				
				@Override
				protected void onSuccess(int statusCode, JSONObject json) {
					// module becomes the module type and picks the title: 2 gives 选择科室, anything
					// else 科室医生. onClick always passes 2.
					openActivity(makeStyle(DepartmentListActivity2.class, 
							module, (2 == module)?"选择科室":"科室医生", 
							"back", "返回", null, null), json.toString());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
