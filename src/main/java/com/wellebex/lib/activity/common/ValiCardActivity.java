/*
 * Base screen for picking a patient and then submitting. Tapping the name field opens a patient
 * list for a result with request code 1000, and the patient that comes back fills userName. When
 * freeType is 1 or 3, it also fills userCard. fillData reads freeType from the incoming JSON, and
 * the same value is forwarded to the list screen. Subclasses shape the layout in customView and
 * handle submitting in loadData.
 */
package com.wellebex.lib.activity.common;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wellebex.lib.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.lib.activity.patient.PatientListReturnActivity;
import com.wellebex.medclientengine.manager.UserManager;
import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 基类：点击姓名跳转到患者信息列表选择患者，点击提交按钮时由子类的【loadData】处理。
 * 子类通过【customView】定制界面。
 */
public abstract class ValiCardActivity extends BaseActivity2 implements
		View.OnClickListener {

	protected int freeType;
	protected TextView userName, userCard;
	protected Button submit;

	protected abstract void customView();

	@Override
	protected void fillData(JSONObject json) {
		freeType = JsonUtils.getInt(json, "freeType");
	}

	@Override
	protected void initView() {
		addMainView(R.layout.activity_valicard);
		userName = (TextView) findViewById(R.id.user_name);
		userCard = (TextView) findViewById(R.id.user_card);
		submit = (Button) findViewById(R.id.submit_button);
		userName.setOnClickListener(this);
		// Runs after the three views are bound, so subclasses can use userName, userCard and
		// submit here.
		customView();
	}

	/*
	 * 提交按钮的处理，由继承类实现
	 */
	protected abstract void loadData();

	/**
	 * 根据选中的患者，对userName赋值；freeType为1或3时同时对userCard赋值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			if (data != null) {
				// The chosen patient comes back as a Serializable extra under "data", matched to
				// the request code sent in onClick.
				PatientData pat = (PatientData) data.getSerializableExtra("data");
				userName.setText(pat.getName());
				if (freeType == 1 || freeType == 3) {
					userCard.setText(pat.getCard());
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.user_name) {
			// A signed-out user is sent to sign-in instead, and the list is not opened.
			if (!UserManager.isSignin(this)) {
				CloudUtils.gotoSignin(this);
				return;
			}
			JSONObject json = new JSONObject();
			JsonUtils.put(json, "freeType", freeType);
			
			openActivityForResult(
					1000,
					makeStyle(PatientListReturnActivity.class, 2, "患者信息列表",
							"back", "返回", null,
							"新增"),
					json.toString());
		}
		// initView registers this listener only on userName, so this branch runs only after the
		// listener is also set on submit elsewhere.
		if (v.getId() == R.id.submit_button) {
			loadData();
		}
	}

}
