/*
 * Fee query form built on ValiCardActivity's name field, card field and freeType. fillData sets
 * the card hint for the query type and pre-fills the last saved patient. loadData requires both
 * fields. For outpatient types it saves the patient, sends a fee search and opens FreeListActivity
 * with the result. For inpatient types it opens FreeDetailActivity directly.
 */
package com.wellebex.lib.activity.free;

import com.wellebex.lib.activity.common.ValiCardActivity;
import com.wellebex.medclientengine.app.AppConfig;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 	验证费用页面
 */
public class FreeValiCardActivity extends ValiCardActivity {
	@Override
	protected void customView() {
	}

	@Override
	protected void fillData(JSONObject jsonData) {
		freeType=JsonUtils.getInt(jsonData, "freeType");
		String lastCard="";
		// Types 1 and 3 use the visit card. The saved entry is a JSON object with name and card.
		if(freeType==1||freeType==3){//就诊卡付费
			userCard.setHint("就诊卡号");
			lastCard=AppConfig.getLastFeePatient(this);
			try {
				// Nothing is parsed when no entry was saved. A malformed entry is only logged by
				// the catch below.
				if(!lastCard.isEmpty()){					
					JSONObject	lastData=new JSONObject(lastCard);
					userName.setText(JsonUtils.getStr(lastData, "name"));
					userCard.setText(JsonUtils.getStr(lastData, "card"));
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// For inpatient types only the name is restored, so the hospital number must be typed each
		// time.
		if(freeType==2||freeType==4){//住院费用查询
			userCard.setHint("住院号");
			lastCard=AppConfig.getLastFeeHospitalPatient(this);
			try {
				if(!lastCard.isEmpty()){					
					JSONObject	lastData=new JSONObject(lastCard);
					userName.setText(JsonUtils.getStr(lastData, "name"));
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void loadData() {
		// Both fields must be non-empty before anything is saved or sent.
		if(!userName.getText().toString().isEmpty()&&!userCard.getText().toString().isEmpty()){
			JSONObject jsonObj = new JSONObject();
			if(freeType==1||freeType==3){
				JsonUtils.put(jsonObj, "t", 0);
				// The untrimmed input is stored for the next pre-fill before the request goes out.
				AppConfig.setLastFeePatient(this, userName.getText().toString(), userCard.getText().toString());
				JSONObject jsonReq=new JSONObject();
				JSONObject jsonEntity=new JSONObject();
				// The search entity sends the card as ic, with t 0.
				JsonUtils.put(jsonEntity, "n", userName.getText().toString().trim());
				JsonUtils.put(jsonEntity, "ic", userCard.getText().toString().trim());
				JsonUtils.put(jsonEntity,"t",0);
				JsonUtils.put(jsonReq, "request_entity", jsonEntity);
				JsonUtils.put(jsonReq, "request_type", 3845);//门诊费用检索
				CloudUtils.sendRequests(mThis, true, jsonReq, new JsonResultHandler() {
					@Override
					protected void onSuccess(int statusCode, JSONObject jsonData) {
						// freeType, n and c are added to the response because FreeListActivity
						// reads them from the same object.
						JsonUtils.put(jsonData, "freeType", freeType);
						JsonUtils.put(jsonData, "n", userName.getText().toString().trim());
						JsonUtils.put(jsonData, "c", userCard.getText().toString().trim());
						openActivity(makeStyle(FreeListActivity.class, 18, "查询结果", "back", "返回", null, null), jsonData.toString());
					}
					@Override
					protected void onFailure(int statusCode, JSONObject jsonData) {
						MessageUtils.showMessage(mThis, JsonUtils.getStr(jsonData, "msg"));							
					}
				});			
			}
			// Inpatient queries send no request here. FreeDetailActivity builds its page from t=1,
			// the hospital number as c and the name as n.
			if(freeType==2||freeType==4){
				JsonUtils.put(jsonObj, "t", 1);
				AppConfig.setLastFeeHospitalPatient(this, userName.getText().toString(), userCard.getText().toString());
				JsonUtils.put(jsonObj, "n", userName.getText().toString().trim());
				JsonUtils.put(jsonObj, "c", userCard.getText().toString().trim());
				JsonUtils.put(jsonObj, "freeType", freeType);
				openActivity(makeStyle(FreeDetailActivity.class, 18, "查询结果", "back", "返回", null, null), jsonObj.toString());
			}
		}else{
			MessageUtils.showMessage(mThis, "相关信息不能为空！");
		}
	}
	
}
