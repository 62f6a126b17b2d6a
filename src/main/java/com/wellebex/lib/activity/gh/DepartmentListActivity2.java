/*
 * Department grid for registration, with an optional hospital header. fillData binds the
 * departments and keeps hid, then requests hospital info (769) to fill the header and download the
 * logo. A tapped department either opens a register screen chosen by doctor_mode (module type 2)
 * or fetches its doctors (774) and opens DoctorListActivity. The header and the hospital buttons
 * are hidden for module types 2 and 22.
 */
package com.wellebex.lib.activity.gh;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.lib.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.lib.activity.hospital.HospitalIntroActivity;
import com.wellebex.lib.adapter.GridAdapter;
import com.wellebex.medclientengine.app.AppConfig;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.handler.TextResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medutilities.ImageUtils;
import com.wellebex.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

public class DepartmentListActivity2 extends BaseActivity2 {
	/**
	 * Holds the last hospital response, and stays null until request 769 succeeds. onClick then
	 * passes null to the intro screen.
	 */
	private JSONObject hospitalJsonData;
	private LinearLayout fullScrollView;
	private TextView txtName, txtGrade, txtIntro;
	private ImageView imgHead;
	GridView mGridView;
	/**
	 * Set in fillData and copied into each department's JSON in request.
	 */
	private String hospId;

	@Override
	protected void fillData(JSONObject jsonData) {
		List<DepartmentData> listData = DepartmentData.parseDepartmentListData(jsonData);
		hospId = JsonUtils.getStr(jsonData, "hid");
		
		// Each cell is a TextView. An enabled even position gets the blue selector and everything
		// else the right one; for example, position 4 is blue and position 5 is not. A null item
		// leaves the text null.
		mGridView.setAdapter(new GridAdapter(mGridView, listData) {
			@Override
			protected void getTypedViewValue(ViewGroup parent, View typedView, int position, int type) {
				TextView v = (TextView) typedView;
				DepartmentData item = (DepartmentData) getItem(position);
				v.setText(item != null ? item.getName() : null);
				v.setBackgroundResource(isEnabled(position) && position % 2 == 0 ? R.drawable.selector_module_bg_blue
						: R.drawable.selector_module_bg_right);
			}
		});
		// The hospital request starts after the grid is bound, so departments appear before the
		// header is filled.
		requestHospital();
	}

	private void requestHospital() {
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("request_type", 769);
			CloudUtils.sendRequests(this, true, jsonReq, new JsonResultHandler() {
				@Override
				protected void onFailure(int statusCode, JSONObject jsonData) {
					MessageUtils.showMessage(DepartmentListActivity2.this, JsonUtils.getStr(jsonData, "msg"));
				}

				@Override
				protected void onSuccess(int statusCode, JSONObject jsonData) {
					try {
						// The response is stored before the fields are read, so the intro button
						// has data even if reading later throws.
						hospitalJsonData = jsonData;
						final String strName = JsonUtils.getStr(jsonData, "name");
						final String strLevel = JsonUtils.getStr(jsonData, "nature");
						txtName.setText(strName);
						txtGrade.setText(strLevel);
						// 这里添加的是本院介绍的内容
						final String strIntro = JsonUtils.getStr(jsonData, "description");
						// The intro text is replaced only when a description is present.
						if (strIntro != null && strIntro.length() > 0) {
							txtIntro.setText(strIntro);
						}

						JSONObject logo = JsonUtils.getJson(jsonData, "logo");
						if (logo != null) {
							String logoUrl = JsonUtils.getStr(logo, "url");
							// On success the result text is decoded as an image file.
							CloudUtils.downloadImage(mThis, logoUrl, new TextResultHandler() {

								@Override
								protected void onSuccess(int statusCode, String text) {
									Bitmap bitmap = ImageUtils.decodeBitmapFromImageFile(text);
									// A failed decode leaves the current head image unchanged.
									if (bitmap != null) {
										imgHead.setImageBitmap(bitmap);
									}
									Log.i("test", text);
								}

								@Override
								protected void onFailure(int statusCode, String text) {
								}
							});
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Opens the hospital intro with the stored response, or with null before it has arrived.
		if (v.getId() == R.id.hospitao_js) {
			openActivity(makeStyle(HospitalIntroActivity.class, 5, "医院详情", "back", "返回", null, null), hospitalJsonData != null ? hospitalJsonData.toString() : null);
		} 
	}

	@Override
	protected void initView() {
		addMainView(R.layout.register);
		this.fullScrollView = (LinearLayout) this.findViewById(R.id.full_scrollview);

		this.txtName = (TextView) this.findViewById(R.id.hospital_intro_name_text);
		this.txtIntro = (TextView) this.findViewById(R.id.hospital_intro_intro_text);
		this.txtGrade = (TextView) this.findViewById(R.id.hospital_grade_text);
		this.imgHead = (ImageView) this.findViewById(R.id.hospital_intro_head_image);

		// 如果是按科室预约或者分科就诊，去掉医院信息
		if (2 == mModuleType || 22 == mModuleType) {
			findViewById(R.id.hospital_intro_head_layout).setVisibility(View.GONE);
			findViewById(R.id.hospitao_js).setVisibility(View.GONE);
			findViewById(R.id.hospitao_ks).setVisibility(View.GONE);
		}

		mGridView = (GridView) findViewById(R.id.cate_grid);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid's item at the tapped position is the DepartmentData bound in fillData.
				DepartmentData depData = (DepartmentData) parent.getItemAtPosition(position);
				request(depData);
			}
		});
	}

	private void request(final DepartmentData depData) {
		// hid is added to the department JSON so later screens know which hospital it belongs to.
		final JSONObject depJson = depData.toJson();
		JsonUtils.put(depJson, "hid", hospId);

		// Module 2 sends no request. doctor_mode 1 or 3 opens DepartmentRegisterActivity2, 2 opens
		// DepartmentRegisterActivity3, and any other value opens nothing.
		if (2 == mModuleType) {
			// 根据doctor_mode参数选择挂号页面
			int doctorMode = AppConfig.versionParamInteger(this, "doctor_mode");
			if (doctorMode == 1 || doctorMode == 3) {
				openActivity(makeStyle(DepartmentRegisterActivity2.class, mModuleType, mTitle, "back", "返回", null, null),
						depJson.toString());
			} else if (doctorMode == 2) {
				openActivity(makeStyle(DepartmentRegisterActivity3.class, mModuleType, mTitle, "back", "返回", null, null),
						depJson.toString());
			}
		} else {
			JSONObject jsonReq = new JSONObject();
			try {
				jsonReq.put("request_type", 774);
				jsonReq.put("request_entity", depJson);
			} catch (Exception ex) {
				// A failure while building the request is rethrown unchecked instead of being
				// sent.
				throw new RuntimeException(ex);
			}
			CloudUtils.sendRequests(mThis, true, jsonReq, new JsonResultHandler() {
				@Override
				protected void onFailure(int statusCode, JSONObject jsonData) {
					MessageUtils.showMessage(mThis, JsonUtils.getStr(jsonData, "msg"));
				}
				@Override
				protected void onSuccess(int statusCode, JSONObject jsonData) {
					// The department JSON is added under dep, so DoctorListActivity gets the
					// doctors and their department together. The screen is titled with the
					// department name.
					JsonUtils.put(jsonData, "dep", depJson);
					openActivity(
							makeStyle(DoctorListActivity.class, mModuleType, depData.getName(), "back", "返回", null,
									"科室介绍"), jsonData.toString());
				}
			});
		}
	}
}
