/*
 * Collects a new patient's name, phone, ID number and card from a form, validates them, and
 * derives sex from the ID number. It then sends an add request. When the server answers, the id it
 * returns is stored on the patient object. That object goes back to the caller as the "data" extra
 * with RESULT_OK, and the screen closes. A failed request shows the server's message and keeps the
 * form open.
 */
package com.wellebex.lib.activity.patient;

import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.lib.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONObject;

public class AddPatientActivity extends BaseActivity2 {
	/**
	 * These three are read from the intent payload in fillData.
	 */
	private Integer reportType;
	private Integer freeType;
	private String register;

	/**
	 * The patient object is final so the success callback can set the id returned by the server on
	 * the same instance it sends back.
	 */
	protected void addPatient(final PatientData pd){
		try {
			//添加就诊人信息
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("request_type", 1041);
			jsonReq.put("request_entity", pd.toJson());
			CloudUtils.sendRequests(this, true, jsonReq, new JsonResultHandler() {
				@Override
				protected void onFailure(int statusCode,JSONObject result) {
					MessageUtils.showMessage(mThis, JsonUtils.getStr(result, "msg"));
				}

				@Override
				protected void onSuccess(int statusCode,JSONObject result) {
					
					pd.setId(JsonUtils.getStr(result, "id"));

					// The launching intent is reused as the result intent, carrying the completed
					// patient under "data".
					setResult(RESULT_OK, getIntent().putExtra("data", pd));
				    finish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void fillData(JSONObject intentData) {
		reportType = JsonUtils.getInt(intentData, "reportType");
		freeType = JsonUtils.getInt(intentData, "freeType");
		register = JsonUtils.getStr(intentData, "register");
	}

	@Override
	protected void initView() {
		addMainView(R.layout.add_patient);
		
		String [] mItems = getResources().getStringArray(R.array.spinner_card_type);
		ArrayAdapter<String> mArrayAdapter = new ArrayAdapter<String>(AddPatientActivity.this,R.layout.grid_item, mItems);

		
		
	}
	@Override
	protected void onRightClicked() {
			
			
		setTitleColor(0);
		// Checks run in order: name, then phone, then ID number. The first empty one shows a toast
		// and stops the save.
		CharSequence pname = ((TextView)findViewById(R.id.p_name)).getText();
		if(TextUtils.isEmpty(pname)){
			Toast.makeText(this, "名字不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		
		CharSequence pphone = ((TextView)findViewById(R.id.p_phone)).getText();
		if(TextUtils.isEmpty(pphone)){
			Toast.makeText(this, "电话不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		String pid = ((TextView)findViewById(R.id.p_id)).getText().toString();
		if(TextUtils.isEmpty(pid)){
			Toast.makeText(this, "身份证号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// This tests the same character the sex logic parses below, so a non-digit there never
		// reaches parseInt. For an 18-character ID, index 16 is tested and a final "X" passes; for
		// "12345X" the last character is tested and rejected.
		if(!Character.isDigit(pid.charAt(pid.length()==18 ? 16 : pid.length()-1))){
			Toast.makeText(this, "身份证号格式错误", Toast.LENGTH_SHORT).show();
			return;
		}
		
		
		// The card number is optional and is sent as typed, even when empty.
		CharSequence pcard = ((TextView)findViewById(R.id.p_card)).getText();
		
		PatientData pd = new PatientData();
		pd.setName(pname.toString());
		pd.setPhone(pphone.toString());
		pd.setID(pid);
		pd.setCard(pcard.toString());
		// Sex comes from the parity of one ID digit: even gives 0, odd gives 1. An 18-character ID
		// uses the second-to-last character, since the last may be the check character X. Any
		// other length uses the last character, e.g. "…7" gives 1. An ID whose chosen character
		// is not a digit was refused above.
		if(pid.length()==18){
			int cardnum=Integer.parseInt(pid.substring(pid.length()-2, pid.length()-1));
			if(cardnum%2==0){
				pd.setSex(0);
			}else{
				pd.setSex(1);
			}
			
		}else{
			int cardnum=Integer.parseInt(pid.substring(pid.length()-1, pid.length()));
			if(cardnum%2==0){
				pd.setSex(0);
			}else{
				pd.setSex(1);
			}
		}
		
		addPatient(pd);
		
		
		
	}

}
