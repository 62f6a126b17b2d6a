/*
 * Lists bookings and lets each one be opened or cancelled. Each onResume sends request type 1025
 * and passes the reply to request(). request() builds RegisterData items from the reply's items
 * array, switches between the list and the no-data image, and attaches a new adapter with click
 * and long-click listeners. A click opens RegisterDetailActivity2 with the booking JSON and its
 * hid. A long click asks for confirmation, sends the same 1028 request the detail screen uses to
 * cancel, and drops the row on success.
 */
package com.wellebex.lib.activity.gh;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.lib.R;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.RegisterData;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medclientuikit.activity.BaseActivity;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterListActivity extends BaseActivity {

	private ListView listView;
	private ImageView noDataView;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject data) {
		addMainView(R.layout.activity_reg_list);
		listView = (ListView) findViewById(R.id.reg_list_listview);
		noDataView=(ImageView) findViewById(R.id.reg_img_no_data);
	}

	/**
	 * 请求数据
	 * 
	 * @param json
	 */
	public void request(JSONObject json) {
		// Any exception while parsing or binding is printed and swallowed, leaving the list as it
		// was before the call.
		try {
			List<RegisterData> listData = new ArrayList<RegisterData>();
			JSONArray jsonArray = JsonUtils.getJsonArray(json, "items");
			for (int i = 0; i < jsonArray.length(); i++) {
				// Each array entry is cast to JSONObject, so an entry that is not an object
				// throws, and the outer catch skips the whole refresh.
				JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
				RegisterData data = new RegisterData(jsonObject);
				listData.add(data);
			}
			// An empty list shows the no-data image and returns before the adapter or any listener
			// is set; bookings show the list again.
			if (listData == null || listData.size() == 0) {
				listView.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
				return;
			}
			listView.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
			listView.setAdapter(new RegisterAdapter(this, listData));
			// 单击监听
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The adapter is read from the parent view rather than captured, so the item
					// comes from whichever adapter is set now.
					RegisterAdapter regAdapter = (RegisterAdapter) parent.getAdapter();
					RegisterData regData = regAdapter.getItem(position);
					String rightText = null;
					// Only status 1 bookings get the cancel text for the right button; every other
					// status passes null.
					if (regData.getStatus() == 1) {// 预约
						rightText = "取消预约";
					}
					JSONObject json = regData.toJson();
					JsonUtils.put(json, "hid", regData.getHospId());
					openActivity(makeStyle(RegisterDetailActivity2.class, mModuleType, "预约记录", "back", "返回", null, rightText), json.toString());
				}
			});
			// 长按监听
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
					final RegisterAdapter regAdapter = (RegisterAdapter) parent.getAdapter();
					final RegisterData regData = regAdapter.getItem(position);
					AlertDialog.Builder builder = new AlertDialog.Builder(RegisterListActivity.this);
					builder.setMessage("是否要取消预约？");
					builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								JSONObject jsonReq = new JSONObject();
								jsonReq.put("request_type", 1028);
								// hid is added as on the detail screen's cancel.
								JSONObject entity = regData.toJson();
								JsonUtils.put(entity, "hid", regData.getHospId());
								jsonReq.put("request_entity", entity);
								CloudUtils.sendRequests(RegisterListActivity.this, true, jsonReq, new JsonResultHandler() {
									@Override
									protected void onFailure(int code, JSONObject json) {
										MessageUtils.showMessage(mThis, JsonUtils.getStr(json, "msg"));
									}

									@Override
									protected void onSuccess(int statusCode, JSONObject json) {
										// position is the index captured when the long press
										// happened; the row at that index is removed and the list
										// is redrawn.
										regAdapter.delItem(position);
										regAdapter.notifyDataSetChanged();
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					// The negative button has no action, and the dialog dismisses itself.
					builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					builder.show();
					// Returning true consumes the long press, so the item click listener does not
					// also fire.
					return true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("request_type", 1025);
			CloudUtils.sendRequests(this, true, jsonReq, new JsonResultHandler() {
				@Override
				protected void onFailure(int code, JSONObject json) {
					MessageUtils.showMessage(RegisterListActivity.this, JsonUtils.getStr(json, "msg"));
				}

				@Override
				protected void onSuccess(int statusCode, JSONObject json) {
					request(json);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 适配器
	 */
	public class RegisterAdapter extends CustomListAdapter<RegisterData> {
		public RegisterAdapter(Context ctx, List<RegisterData> data) {
			super(ctx, data);
		}

		/**
		 * Removes the item from the adapter's own mData list, so the caller must call
		 * notifyDataSetChanged afterwards to redraw.
		 */
		public void delItem(int position) {
			if (mData != null) {
				mData.remove(position);
			}
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			// A row is inflated only when no recycled view is passed in; otherwise the recycled
			// view is refilled.
			if (view == null) {
				view = mInflater.inflate(R.layout.item_reg_list, null);
			}
			TextView textCredence = (TextView) view.findViewById(R.id.item_reg_list_credence);
			TextView textTime = (TextView) view.findViewById(R.id.item_reg_list_time);
			RegisterData regData = getItem(position);
			textCredence.setText("预约凭证：" + (regData.getPassword() == null ? "" : regData.getPassword()));
			// Builds the same text as the detail screen's fallback: date, day, then the morning or
			// afternoon label for shifts 1 and 2. For example, shift 3 ends in a bare space.
			String strTime = "就诊时间：" + regData.getDate() + " " + regData.getDay() + " ";
			switch (regData.getShift()) {
			case 1:// 上午
				strTime += "上午";
				break;
			case 2:// 下午
				strTime += "下午";
				break;
			}
			textTime.setText(strTime);
			return view;
		}
	}
}
