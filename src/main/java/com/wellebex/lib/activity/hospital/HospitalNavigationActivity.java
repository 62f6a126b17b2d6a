/*
 * Shows a hospital's details and three navigation rows from the JSON object that arrives as a
 * string under "data" in the intent payload. The name, address, route and phone texts are filled
 * in directly, and the logo downloads in the background into the header image. The map and
 * surroundings rows open their screens with the hospital's location JSON. The floor row first
 * sends a cloud request and opens the floors screen with the response plus the floor-plan JSON.
 * The location object is shared by the map and surroundings listeners, and the map click writes
 * into it.
 */
package com.wellebex.lib.activity.hospital;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.lib.R;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.handler.TextResultHandler;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medclientuikit.activity.BaseActivity;
import com.wellebex.medclientuikit.listener.OnClickEffectiveListener;
import com.wellebex.medutilities.ImageUtils;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HospitalNavigationActivity extends BaseActivity{
	private ImageView imgHead=null;
	private TextView txtName=null;
	private TextView txtAddress=null;
	private TextView txtBus=null;
	private TextView txtTel=null;
	private JSONObject jsonImage =null;
	private RelativeLayout mapRel=null;
	private RelativeLayout floorRel=null;
	private RelativeLayout aroundRel=null;
	/**
	 * Views are bound before parsing, so they exist even when parsing fails and the rest of this
	 * method is skipped.
	 */
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject intentData) {
		addMainView(R.layout.activity_hospital_navigation);
		imgHead=(ImageView) findViewById(R.id.hospital_intro_head_image);
		txtName=(TextView) findViewById(R.id.hospital_intro_name_text);
		txtAddress=(TextView) findViewById(R.id.hospital_intro_address_text);
		txtBus=(TextView) findViewById(R.id.hospital_intro_bus_text);
		txtTel=(TextView) findViewById(R.id.hospital_intro_tel_text);
		
		mapRel=(RelativeLayout) findViewById(R.id.map_navigation_rel);
		floorRel=(RelativeLayout)findViewById(R.id.floor_navigation_rel);
		aroundRel=(RelativeLayout)findViewById(R.id.around_navigation_rel);
		try {
			
			// The hospital arrives as a JSON string rather than a nested object, so it is parsed
			// again. A malformed string throws, and the catch at the end skips everything below,
			// leaving all three rows without listeners.
			String strData=JsonUtils.getStr(intentData, "data");
			JSONObject jsonDatas = new JSONObject(strData);
			
			final String strName = JsonUtils.getStr(jsonDatas, "name");
			JsonUtils.getStr(jsonDatas, "nature");

			txtName.setText(strName);
			
			JSONObject jsonPhoto =JsonUtils.getJson(jsonDatas, "logo");
			if(jsonPhoto!=null){
				String strPhoto = JsonUtils.getStr(jsonPhoto, "url");
			
				// The download is asynchronous. On success the result is treated as a local image
				// file path. A failed download, or a file that decodes to null, leaves the header
				// image as it was.
				CloudUtils.downloadImage(mThis, strPhoto, new TextResultHandler(){
	
					@Override
					protected void onFailure(int statusCode,String result) {
						
					}
	
					@Override
					protected void onSuccess(int statusCode,
							String result) {
						Bitmap bitmap=ImageUtils.decodeBitmapFromImageFile(result);
						if(bitmap!=null)
							imgHead.setImageBitmap(bitmap);
						Log.i("test",result);
					}
				});
			}
			
			String strAddress = JsonUtils.getStr(jsonDatas, "address");
			// A null or empty address still shows the label, with nothing after it.
			if(strAddress!=null&&strAddress.length()>0){
				txtAddress.setText("地址:"+strAddress);
			}else{
				txtAddress.setText("地址:");
			}
			String strBus = JsonUtils.getStr(jsonDatas, "traffic");
					// Both branches make the route row visible, so it is shown whether or not a
					// route exists. The phone row below follows the same pattern.
					if(strBus!=null&&strBus.length()>0){
						txtBus.setText("线路:"+strBus);
						txtBus.setVisibility(View.VISIBLE);
					}else{
						txtBus.setText("线路:");
						txtBus.setVisibility(View.VISIBLE);
					}
				String strTel = JsonUtils.getStr(jsonDatas, "phone");
				if(strTel!=null&&strTel.length()>0){
					txtTel.setText("电话:"+strTel);
					txtTel.setVisibility(View.VISIBLE);
				}else{
					txtTel.setText("电话：");
					txtTel.setVisibility(View.VISIBLE);
				}
				
		   jsonImage = JsonUtils.getJson(jsonDatas, "image");
			

			// 地图信息
			final JSONObject jsonLocation = JsonUtils.getJson(jsonDatas, "location");
			// Without a location the message is shown and the map row gets no click listener.
			if (jsonLocation == null) {
				MessageUtils.showMessage(mThis, "医院没有位置信息！");
			} else {
				mapRel.setOnClickListener(new OnClickEffectiveListener(){
					@Override
					public void onClickEffective(View v){
						// This writes the name into the shared location object on every click.
						// After one map click, the surroundings row's payload also carries
						// "hosName".
						JsonUtils.put(jsonLocation, "hosName", strName);
						Intent intent = makeStyle(HospitalGuideActivity.class, mModuleType, "医院地图导航", "back", "返回", null, null);
						openActivity(intent, jsonLocation.toString());
					}
				});
			}
			
			// 楼层信息
			final JSONObject jsonFloor = JsonUtils.getJson(jsonDatas, "planegraph");
			
			// This listener is attached even when "planegraph" is missing, in which case the
			// request still runs and the result carries no floor plan.
			floorRel.setOnClickListener(new OnClickEffectiveListener(){
				@Override
				public void onClickEffective(View v){
					try {
						JSONObject jsonReq = new JSONObject();
						jsonReq.put("request_type", 770);
						jsonReq.put("operation_type", 3);
						// The request is sent only on click. The response object itself is reused
						// as the next screen's payload after the floor plan is added to it.
						CloudUtils.sendRequests(mThis, true, jsonReq, new JsonResultHandler(){
							@Override
							protected void onSuccess(int statusCode,JSONObject result) {
								try {
									result.put("planegraph", jsonFloor);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// The module type here is fixed at 3, while the other two rows
								// pass mModuleType.
								mThis.openActivity(mThis.makeStyle(HospitalFloorsActivity.class, 3, "医院科室导航", "back", "返回", null, "楼层平面图"), result.toString());								
							}
	
							@Override
							protected void onFailure(int statusCode,JSONObject result) {
								MessageUtils.showMessage(mThis, JsonUtils.getStr(result, "msg"));
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// 周边信息
			if (jsonLocation == null) {
				MessageUtils.showMessage(mThis, "医院没有位置信息！");
			} else {
				aroundRel.setOnClickListener(new OnClickEffectiveListener(){
					@Override
					public void onClickEffective(View v){
						Intent intent = makeStyle(HospitalAroundActivity.class, mModuleType, "周边商户", "back", "返回", null, null);
						openActivity(intent, jsonLocation.toString());
					}
				});
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
