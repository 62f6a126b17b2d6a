/*
 * Queue-number screen where the user enters a name and a visit card number. loadData sends both to
 * the server and, on success, opens MyCellListActivity with the reply.
 */
package com.wellebex.lib.activity.cellsystem;

import com.wellebex.lib.activity.common.ValiCardActivity;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 
* @ClassName: CellSystemEnterValiCardActivity 
* @Description: 叫号系统中输入就诊卡
*
 */
public class CellSystemEnterValiCardActivity extends ValiCardActivity {

	@Override
	protected void fillData(JSONObject data) {
		
	}

	/**
	 * Of the inherited form, only the card field's hint is changed here.
	 */
	@Override
	protected void customView() {
		userCard.setHint("就诊卡号");
	}

	@Override
	protected void loadData() {
		// If either field is empty, nothing is sent and no message is shown.
		if(userName.getText().toString().isEmpty()   ||
				userCard.getText().toString().isEmpty()){
			return ;
		}
		
		JSONObject jsonReq = new JSONObject();
        try {
            // The name goes under key n and the card under key c, inside request_entity.
            jsonReq.put("request_type", 3585);

            JSONObject json = new JSONObject();
            json.put("n", userName.getText().toString());
            json.put("c", userCard.getText().toString());
            jsonReq.put("request_entity", json);

        } catch (Exception e) {
			// Errors while building the request are rethrown as unchecked exceptions.
			throw new RuntimeException(e);
        }
        CloudUtils.sendRequests(this, true, jsonReq, new JsonResultHandler() {
        	
            @Override
            protected void onFailure(int statusCode, JSONObject json) {
                MessageUtils.showMessage(CellSystemEnterValiCardActivity.this, JsonUtils.getStr(json, "msg"));
            }

            @Override
            protected void onSuccess(int statusCode, JSONObject json) {
            	// The whole reply is passed on as a JSON string to the list screen, which uses
            	// style 17 and a 刷新 right button.
            	openActivity(makeStyle(MyCellListActivity.class, 17, "我的叫号", "back", "返回", null, 
            			"刷新"), json.toString());
            }
        });
		
	}
}
