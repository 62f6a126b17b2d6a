/*
 * Fills the inherited detail layout with one booking's fields, relabelling several rows, and sends
 * a cancel request from the right title button. fillData must run before onRightClicked, because
 * it sets reg, hospId and flag, which the request and its success path read.
 */
package com.wellebex.lib.activity.gh;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.lib.R;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.RegisterData;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 网络挂号详情
 * 
 */
public class RegisterDetailActivity2 extends RegisterDetailActivity {

	private RegisterData reg;

	private String hospId;

	private int flag;// 为2时取消成功后跳转到首页

	@Override
	protected void fillData(JSONObject data) {
		// hid and flag come from the incoming JSON itself, so callers put them into the booking
		// JSON before opening this screen.
		hospId = JsonUtils.getStr(data, "hid");
		flag = JsonUtils.getInt(data, "flag");
		lytDoctor.setVisibility(View.GONE);
		findViewById(R.id.reg_detail_time_layout).setVisibility(View.GONE);
		reg = new RegisterData(data);
		textCredence.setText(reg.getPassword() == null ? "" : reg.getPassword());
		textName2.setText(reg.getHospName());
		textName.setText(reg.getDepName());
		// The parent layout's phone, card, time, sex and department rows are reused under new
		// labels, so each pair below sets a label and then its value.
		textPhone2.setText("预约专家");
		textPhone.setText(reg.getDrName() == null ? "" : reg.getDrName());
		textXdTime.setText(reg.getXdTime() == null ? "" : reg.getXdTime());
		textCard2.setText("患者姓名");
		textCard.setText(reg.getName());
		textTime2.setText("二维码凭证");
		textSex2.setText("就诊时段");
		String strTime = reg.getTime();
		// Without a time string, the slot is built from date, day and shift: shift 1 adds the
		// morning label, and shift 2 adds the afternoon label. Any other shift leaves only a
		// trailing space. With a time string, the date is placed in front of it.
		if (TextUtils.isEmpty(strTime)) {
			strTime = reg.getDate() + " " + reg.getDay() + " ";
			switch (reg.getShift()) {
			case 1:// 上午
				strTime += "上午";
				break;
			case 2:// 下午
				strTime += "下午";
				break;
			}
		} else {
			strTime = reg.getDate() + " " + strTime;
		}
		textSex.setText(strTime);
		textDepartment2.setText("排号");
		textDepartment.setText(reg.getIndex() + "");
		String status = null;
		switch (reg.getStatus()) {
		case 1:// 预约
			status = "预约";
			break;
		case 2:// 完成
			status = "完成";
			break;
		case 3:// 退号
			status = "退号";
			break;
		case 4:// 违约
			status = "违约";
			break;
		default:
			status = "出错了";
			break;
		}
		textStatus.setText(status);
		// The notice is appended as the last child of lytDoctor's parent and is built in code, not
		// taken from the layout.
		ViewGroup parent = (ViewGroup) lytDoctor.getParent();
		TextView note = new TextView(mThis);
		note.setLineSpacing(0, 1.2f);
		note.setTextSize(16);
		note.setPadding(0, 10, 0, 0);
		note.setText("* 上午（下午）预约的号码请于就诊当日上午8:00--9:00下午13:00--14:00（就诊前30分钟取号，以实际预约时间为准）到挂号收费窗口付费领取。\n* 如有取消预约，请于就诊前1日16:00前取消");
		parent.addView(note);
		loadMaskCard(reg);
	}

	@Override
	public void onRightClicked() {
		JSONObject jsonReq = new JSONObject();
		JsonUtils.put(jsonReq, "request_type", 1028);
		JSONObject json = reg.toJson();
		// The cancel request carries the booking's own JSON plus the hospId saved in fillData.
		JsonUtils.put(json, "hid", hospId);
		JsonUtils.put(jsonReq, "request_entity", json);
		CloudUtils.sendRequests(mThis, true, jsonReq, new JsonResultHandler() {
			@Override
			protected void onFailure(int code, JSONObject json) {
				MessageUtils.showMessage(mThis, JsonUtils.getStr(json, "msg"));
			}

			@Override
			protected void onSuccess(int statusCode, JSONObject json) {
				MessageUtils.showMessage(mThis, "取消预约成功！");
				if (flag == 2) { // 如果传递的参数为2，跳转到首页
					gotoMainPage();
				}
				// finish runs on every success, so the detail screen closes whatever the flag is.
				finish();
			}
		});
	}

}
