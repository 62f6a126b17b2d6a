/*
 * Abstract patient list that loads the patients from the server and keeps the subset matching the
 * incoming freeType, or reportType and type. Rows are labelled by card type. Tapping a row opens
 * the self-description screen with the patient and depEntity. Long-pressing asks to delete the
 * patient on the server and drops the row once the server confirms. The right-hand button opens
 * the add-patient form for request code 1, whose result is appended. Request code 2 results delete
 * or update the row at a returned position. Subclasses supply toTargetActivity and
 * setListViewLongClick, which runs after the list is wired.
 */
package com.wellebex.lib.activity.diagnose;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.lib.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.lib.activity.patient.AddPatientActivity;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PatientListBackupActivity extends BaseActivity2 {

	protected ListView listView;

	/**
	 * Stays null when no patient matches a filter; the adapter is then built over null until
	 * 添加 makes the list.
	 */
	List<PatientData> datas = null;
	/**
	 * Created in the load callback, or in onActivityResult when an added patient arrives to an
	 * empty list.
	 */
	private PatientListAdapter patientAdapter;
	private JSONObject depEntity;

	public class PatientListAdapter extends CustomListAdapter<PatientData> {

		public PatientListAdapter(Context ctx, List<PatientData> mData) {
			super(ctx, mData);
		}

		/**
		 * These are reassigned on every getView call, so they only hold the views of the last row
		 * drawn.
		 */
		private TextView patientCardTypeName;
		private TextView patientTextView;
		private TextView patientCardView;

		/**
		 * Does nothing when the adapter holds no list. Callers refresh with notifyDataSetChanged
		 * afterwards.
		 */
		public void delItem(int position) {
			if (mData != null) {
				mData.remove(position);
			}
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			// Inflates only when the list offers no recycled row to reuse.
			if (view == null) {
				view = mInflater.inflate(R.layout.item_patient_list, null);
			}
			patientCardTypeName = (TextView) view
					.findViewById(R.id.patient_card);
			patientTextView = (TextView) view.findViewById(R.id.patient_name);
			patientCardView = (TextView) view
					.findViewById(R.id.patient_card_text);
			PatientData patient = getItem(position);
			// Card type 1 reads 住院号：, other types 就诊卡：; rows are reused, so each sets its label.
			if (patient.getCardType() == 1) {
				patientCardTypeName.setText("住院号：");
			} else {
				patientCardTypeName.setText("就诊卡：");
			}
			patientTextView.setText(patient.getName());
			patientCardView.setText(patient.getCard());
			return view;
		}

	}

	@Override
	protected void fillData(JSONObject json) {
		depEntity = JsonUtils.getJson(json, "depEntity");
		final Integer freeType = JsonUtils.getInt(json, "freeType");
		final Integer reportType = JsonUtils.getInt(json, "reportType");
		final Integer type = JsonUtils.getInt(json, "type");
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("request_type", 1029);
			CloudUtils.sendRequests(this, true, jsonReq, new JsonResultHandler() {
				@Override
				protected void onSuccess(int statusCode, JSONObject jsonResult) {
					// A freeType other than -1 decides alone: 1 or 3 keeps card types -1 and 0, 2
					// or 4 keeps card type 1, and any other value keeps nobody. For example,
					// patients with card types 0, 1 and -1 under freeType 3 leave the first and
					// third.
					List<PatientData> patientAll = PatientData.parsePatientData(jsonResult);

					/* 按卡类型筛选要显示的患者 */
					if (freeType != -1) {
						if (freeType == 1 || freeType == 3) {
							for (int i = 0; i < patientAll.size(); i++) {
								if (patientAll.get(i).getCardType() == -1
										|| patientAll.get(i).getCardType() == 0) {
									// The list is created at the first match and later matches
									// append to it, so with no match datas stays null.
									if (datas == null
											|| (datas != null && datas.size() == 0)) {
										datas = new ArrayList<PatientData>();
									}
									datas.add(patientAll.get(i));
								}
							}
						} else if (freeType == 2 || freeType == 4) {
							for (int i = 0; i < patientAll.size(); i++) {
								if (patientAll.get(i).getCardType() == 1) {
									if (datas == null
											|| (datas != null && datas.size() == 0)) {
										datas = new ArrayList<PatientData>();
									}
									datas.add(patientAll.get(i));
								}
							}
						}
					} else {
						/* reportType为1或2时，按type参数筛选 */
						if (reportType == 1 || reportType == 2) {
							// Only reportType 1 or 2 filters by type. Type 0 keeps card types -1
							// and 0, type 1 keeps card type 1, and any other type keeps nobody.
							if (type == 0) {/* 就诊卡 */
								/* 查询就诊卡，就诊卡代表的意义为-1/0 */
								for (int i = 0; i < patientAll.size(); i++) {
									if (patientAll.get(i).getCardType() == -1
											|| patientAll.get(i).getCardType() == 0) {
										if (datas == null
												|| (datas != null && datas
														.size() == 0)) {
											datas = new ArrayList<PatientData>();
										}
										datas.add(patientAll
												.get(i));
									}
								}
							} else if (type == 1) {/* 住院号 */
								for (int i = 0; i < patientAll.size(); i++) {
									if (patientAll.get(i).getCardType() == 1) {
										if (datas == null
												|| (datas != null && datas
														.size() == 0)) {
											datas = new ArrayList<PatientData>();
										}
										datas.add(patientAll
												.get(i));
									}
								}
							}
						} else {
							// Any other reportType shows every patient as returned, without
							// filtering.
							datas = patientAll;
						}
					}
					// The adapter below is built even after this message, so the list view is
					// replaced on every successful load.
					if (datas == null || (datas != null && datas.size() == 0)) {
						MessageUtils.showMessage(mThis, "没有患者数据!");
					}
					patientAdapter = new PatientListAdapter(
							PatientListBackupActivity.this, datas);
					// listView must already be bound by initView when this reply arrives.
					listView.setAdapter(patientAdapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View v,
								int position, long id) {
							// The item is read from the adapter, so the position matches the
							// shown, filtered list.
							PatientListAdapter patient = (PatientListAdapter) parent
									.getAdapter();
							PatientData data = patient
									.getItem(position);
							JSONObject params = new JSONObject();
							try {
								params.put("patEntity", data.toJson());
								params.put("depEntity", depEntity);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// A tap opens the self-description screen with this patient and the
							// depEntity kept by fillData.
							openActivity(
									makeStyle(PatientDescActivity.class,
											getModuleType(), "患者自述", "back", "返回",
											null, null), params.toString());

						}
					});
					listView.setLongClickable(true);
					listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View v, final int position, long arg3) {
							final PatientListAdapter patient = (PatientListAdapter) parent
									.getAdapter();
							final PatientData data = patient
									.getItem(position);
							AlertDialog.Builder builder = new AlertDialog.Builder(
									PatientListBackupActivity.this);
							builder.setMessage("是否要删除患者:" + data.getName()
									+ "信息？");
							builder.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											try {
												JSONObject jsonReq = new JSONObject();
												// The patient JSON is sent as the request entity.
												// The captured position is used only once the server
												// confirms.
												jsonReq.put("request_type", 1030);
												jsonReq.put("request_entity",
														data.toJson());
												CloudUtils.sendRequests(
														PatientListBackupActivity.this,
														true,
														jsonReq,
														new JsonResultHandler() {
															@Override
															protected void onSuccess(
																	int statusCode,
																	JSONObject jsonResult) {
																// The row goes only after the server confirms. A
																// failure leaves the list unchanged and shows msg.
																patient.delItem(position);
																patient.notifyDataSetChanged();
															}

															@Override
															protected void onFailure(
																	int statusCode,
																	JSONObject jsonResult) {
																MessageUtils
																		.showMessage(
																				mThis,
																				JsonUtils
																						.getStr(jsonResult,
																								"msg"));
															}
														});
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});

							// Cancel only closes the dialog.
							builder.setNegativeButton(R.string.cancel,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									});
							builder.show();
							// Returning true consumes the long press, so it does not also trigger
							// the item click.
							return true;
						}

					});
					// Runs last, after both listeners are set, so a subclass can override the
					// long-click setting made above.
					setListViewLongClick();
				}

				@Override
				protected void onFailure(int statusCode, JSONObject jsonResult) {
					MessageUtils.showMessage(mThis,
							JsonUtils.getStr(jsonResult, "msg"));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called at the end of each successful load.
	 */
	public abstract void setListViewLongClick();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 comes from onRightClicked. "data" is appended without checks; a list
		// made here gets a new adapter.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			if (data != null) {
				PatientData pat = (PatientData) data.getSerializableExtra("data");
				
				// A null or empty list gets a fresh list and adapter, so the added patient has
				// somewhere to go.
				if (datas == null || (datas != null && datas.size() == 0)) {
					listView.setAdapter(patientAdapter = new PatientListAdapter(this, datas = new ArrayList<PatientData>()));
				}

				datas.add(pat);
				patientAdapter.notifyDataSetChanged();
			}
		}

		// A "delete" type removes the row at the returned position, and any other type copies the
		// returned card onto that row. A missing position or -1 changes nothing, but the list is
		// still refreshed.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			if (data != null) {
				PatientData pat = (PatientData) data.getSerializableExtra("data");
				String type = (String) data.getSerializableExtra("type");
				if (type != null && type.equals("delete")) {
					Integer position = (Integer) data.getSerializableExtra("position");
					if (position != null && position != -1) {
						patientAdapter.delItem(position);
					}
				} else {
					Integer position = (Integer) data.getSerializableExtra("position");
					if (position != null && position != -1) {
						datas.get(position).setCard(pat.getCard());
					}
				}
				patientAdapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void onRightClicked() {
		// Passes no params. The result comes back to onActivityResult with request code 1.
		openActivityForResult(
				1,
				makeStyle(AddPatientActivity.class, 0, "添加患者", "back", "返回", null, "添加"),
				null);
	}

	/**
	 * 跳转到目标activity，传入选中的患者及其位置
	 */
	public abstract void toTargetActivity(PatientData patientData, int position);

	@Override
	protected void initView() {
		// Binds listView, which the load callback and onActivityResult both use.
		addMainView(R.layout.activity_patientl_list);
		listView = (ListView) findViewById(R.id.patient_name_list);
	}

}
