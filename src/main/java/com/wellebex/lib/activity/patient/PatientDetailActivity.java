/*
 * Shows an existing patient in the same form layout used for adding, with the name and ID number
 * locked and a delete button revealed. Saving validates the fields, derives sex again from the ID,
 * and sends an update request. Deleting asks for confirmation, then sends a delete request. Both
 * return RESULT_OK with the patient under "data". A delete also carries "type" = "delete" and the
 * list position it was opened with.
 */
package com.wellebex.lib.activity.patient;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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

public class PatientDetailActivity extends BaseActivity2 {
	
	private Button delButton;
	private TextView pPhone;
	private TextView pCard;
	/**
	 * Taken from the intent payload and sent back only in the delete result.
	 */
	private int position;
	/**
	 * Built from the intent payload in fillData. The save path updates it in place, and the delete
	 * path reads it.
	 */
	private PatientData pd;
	
	
	private EditText pName;
	private EditText pId;
	
	
	/**
	 * On success the patient object passed in is returned unchanged as "data". The server's
	 * response is not read.
	 */
	protected void savePatient(final PatientData pd){
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("request_type", 1042);
			jsonReq.put("request_entity", pd.toJson());
			CloudUtils.sendRequests(this, true, jsonReq, new JsonResultHandler() {
				@Override
				protected void onFailure(int statusCode,JSONObject result) {
					MessageUtils.showMessage(mThis, JsonUtils.getStr(result, "msg"));
				}

				@Override
				protected void onSuccess(int statusCode,JSONObject result) {
					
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
		
		// This dereferences the view fields, so initView must already have bound them, or these
		// setText calls would throw.
		position= JsonUtils.getInt(intentData, "position");
		pd = new PatientData(intentData);
		
		pName.setText(pd.getName());
		pPhone.setText(pd.getPhone());
		
		pId.setText(pd.getID());
		pCard.setText(pd.getCard());
		
		
	}

	@Override
	protected void initView() {
		addMainView(R.layout.add_patient);
		pName = (EditText)findViewById(R.id.p_name);
		pPhone = (TextView)findViewById(R.id.p_phone);
		pId = (EditText)findViewById(R.id.p_id);
		pCard = (TextView)findViewById(R.id.p_card);
		delButton =(Button)findViewById(R.id.patient_del_button);
		delButton.setVisibility(View.VISIBLE);
		delButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog and its callbacks use the patient object as it is when delete is
				// tapped.
				final PatientData data =pd;
				AlertDialog.Builder builder = new AlertDialog.Builder(PatientDetailActivity.this);
				builder.setMessage("是否要删除患者:" + data.getName() + "信息？");
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							//删除就诊人信息
							JSONObject jsonReq = new JSONObject();
							jsonReq.put("request_type", 1030);
							jsonReq.put("request_entity", data.toJson());
							CloudUtils.sendRequests(PatientDetailActivity.this, true, jsonReq, new JsonResultHandler() {
								@Override
								protected void onFailure(int statusCode,JSONObject result) {
									MessageUtils.showMessage(mThis, JsonUtils.getStr(result, "msg"));
								}
								
								@Override
								protected void onSuccess(int statusCode, JSONObject result) {
									// The success result carries the same patient object that was
									// sent in the delete request.
									setResult(RESULT_OK, getIntent().putExtra("data",pd).putExtra("type", "delete").putExtra("position", position));
								    finish();
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				// Cancel does nothing beyond the dialog's own dismissal.
				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.show();
				
			}
		});
		
		String [] mItems = getResources().getStringArray(R.array.spinner_card_type);
		ArrayAdapter<String> mArrayAdapter = new ArrayAdapter<String>(PatientDetailActivity.this,R.layout.grid_item, mItems);
		// Name and ID are shown but cannot be edited, yet the save path still reads them from
		// these views and sends them back.
		pName.setEnabled(false);
		pId.setEnabled(false);
		
	}
	@Override
	protected void onRightClicked() {
		// Validation runs in order: name, phone, then ID number. Unlike the add screen, there is
		// no check that the parsed ID character is a digit.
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
		CharSequence pcard = ((TextView)findViewById(R.id.p_card)).getText();
		
		pd.setName(pname.toString());
		pd.setPhone(pphone.toString());
		pd.setID(pid);
		// Sex comes from the same parity rule as the add screen. For an 18-character ID ending
		// "…35X", the "5" is parsed; it is odd, so sex is 1.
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
		// The card is set last and is optional, so an empty card is saved as an empty string.
		pd.setCard(pcard.toString());
		savePatient(pd);
		
		
		
		
		
	}

}
