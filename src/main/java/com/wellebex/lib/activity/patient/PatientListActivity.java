/*
 * Loads patients with request 1029, filters them, and shows them in the inner PatientListAdapter,
 * which fills each row with name, a card label and the card number. A tap passes the row to the
 * subclass's toTargetActivity. A long press confirms, then deletes the patient with request 1030.
 * onRightClicked opens AddPatientActivity. onActivityResult merges results from request codes 1
 * (add) and 2 (a subclass's detail screen) back into datas and the adapter. initView must have set
 * listView before the load response arrives, because the callback binds to it.
 */
package com.wellebex.lib.activity.patient;

import android.app.Activity;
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
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class PatientListActivity extends BaseActivity2 {
	
	/**
	 * Backing list used by the load callback and onActivityResult; it stays null until a load or
	 * an added patient creates it.
	 */
	List<PatientData> datas = null;
	
	protected ListView listView;
	private PatientListAdapter patientAdapter;
	
	/**
	 * Read from the start data and passed unchanged to AddPatientActivity by onRightClicked.
	 */
	private Integer freeType = null;
	private Integer reportType = null;
	/**
	 * When 1, only patients with a non-empty card are kept; any other value keeps all of them.
	 */
	private int satisfactionFlag;

	@Override
	protected void fillData(JSONObject data) {
		
		freeType = JsonUtils.getInt(data, "freeType");
		reportType = JsonUtils.getInt(data, "reportType");
		satisfactionFlag = JsonUtils.getInt(data, "satisfactionFlag");
		
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("request_type", 1029);
			
			// The handler either shows the server's msg or builds the list; exceptions while
			// building the request are only printed.
			CloudUtils.sendRequests(this, true, jsonReq, new JsonResultHandler() {
				
				@Override
				protected void onFailure(int statusCode, JSONObject json) {
					MessageUtils.showMessage(mThis, JsonUtils.getStr(json, "msg"));
				}
				
				@Override
				protected void onSuccess(int statusCode, JSONObject json) {
					
					List<PatientData> patientAll = PatientData.parsePatientData(json);
					
					// 调查问卷，只显示有绑定卡的病人
					if (satisfactionFlag == 1) {
						// Example: cards "A", "" and null keep only the first patient. The list is
						// created at the first match when it is null or empty, so with no match
						// datas keeps whatever it held before, possibly null.
						for(int i = 0; i < patientAll.size(); i++){
							if(patientAll.get(i).getCard()!=null && !"".equals(patientAll.get(i).getCard())){
								if(datas==null || (datas!=null && datas.size()==0))
								   datas = new ArrayList<PatientData>();
								datas.add(patientAll.get(i));
							}
						}
					} 
					// 切换到其它模块，显示所有病人
					else {
						datas = patientAll;
					}
					
					// An empty result only shows a message; the adapter is still bound below with
					// whatever datas holds.
					if(datas==null || (datas!=null && datas.size()==0)){
						MessageUtils.showMessage(mThis, "没有患者数据!");
					}
					
					patientAdapter = new PatientListAdapter(PatientListActivity.this,datas);
					listView.setAdapter(patientAdapter);
					
					//注册一个点击事件监听器
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// The item is read through the adapter, so it matches the displayed
							// row, and it is handed with its position to the subclass.
							PatientListAdapter	patient = (PatientListAdapter) parent.getAdapter();
							PatientData data = patient.getItem(position);
							toTargetActivity(data,position);
						}
					});
	
					listView.setLongClickable(true);
					
					// 注册一个长点击事件
					listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						
						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, final int position, long id) {
							// The position captured here is reused after the delete succeeds to
							// remove that same row.
							final PatientListAdapter	patient = (PatientListAdapter) parent.getAdapter();
							final PatientData data = patient.getItem(position);
							
							AlertDialog.Builder builder = new AlertDialog.Builder(PatientListActivity.this);
							builder.setMessage("是否要删除患者:" + data.getName() + "信息？");
							
							builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {
									try {
										JSONObject jsonReq = new JSONObject();
										// The whole patient JSON goes as request_entity, and the
										// row is removed only in onSuccess, so a failed delete
										// leaves the list unchanged.
										jsonReq.put("request_type", 1030);
										jsonReq.put("request_entity",
												data.toJson());
										CloudUtils.sendRequests(PatientListActivity.this,
												true, jsonReq,
												new JsonResultHandler() {
													@Override
													protected void onFailure(
															int statusCode,
															JSONObject json) {
														MessageUtils
																.showMessage(
																		mThis,
																		JsonUtils
																				.getStr(json,
																						"msg"));
													}
	
													@Override
													protected void onSuccess(
															int statusCode,
															JSONObject json) {
														patient.delItem(position);
														patient.notifyDataSetChanged();
														
													}
												});
									} catch (Exception e) {
										e.printStackTrace();
									}
									
								}
								
							});
							
							builder.setNegativeButton(
									R.string.cancel,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									});
							builder.show();
							// Returning true consumes the long press, so the item click listener
							// does not also fire.
							return true;
						}
						
					});
					
					// Subclass hook, run once per successful load after both listeners are in
					// place.
					setListViewLongClick();
	
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent intent) {
        // Code 1 is the add-patient screen opened by onRightClicked; the returned patient is
        // appended; a list made here gets a new adapter.
        if(requestCode==1 && resultCode==Activity.RESULT_OK){
        	if(intent != null){
        		PatientData p = (PatientData) intent.getSerializableExtra("data");
        		if(datas==null || (datas!=null && datas.size()==0))
        			listView.setAdapter(patientAdapter = new PatientListAdapter(this, datas = new ArrayList<PatientData>()));
        		datas.add(p);
        		patientAdapter.notifyDataSetChanged();
        	}
        }
        
        // Code 2 comes from a subclass's detail screen. A type of "delete" removes the row at the
        // returned position. Anything else copies card and phone onto every listed patient with
        // the same id.
        if(requestCode==2 && resultCode==Activity.RESULT_OK){
        	if(intent != null){
        		PatientData p = (PatientData) intent.getSerializableExtra("data");
        		
        		String type = (String) intent.getSerializableExtra("type");
        		if(type != null && type.equals("delete")){
        			Integer position = (Integer) intent.getSerializableExtra("position");
        			if(position != null)
        				patientAdapter.delItem(position);
        		}else{
        			for(PatientData data : datas){
    					if(data.getId().equals(p.getId())){
    						data.setCard(p.getCard());
    						data.setPhone(p.getPhone());
						}
    				}
        		}
        		patientAdapter.notifyDataSetChanged();
        	}
        }
    }

	@Override
	public void onRightClicked() {
		// freeType and reportType from fillData go along to the add screen. Request code 1 sends
		// its result to the first branch of onActivityResult.
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "freeType", freeType);
		JsonUtils.put(json, "reportType", reportType);
		
		openActivityForResult(1,makeStyle(AddPatientActivity.class, 
				0,
				"添加患者", "back", "返回", null, "添加"), json.toString());
	}

	/**
	 * Binds PatientData rows to item_patient_list. The three TextView fields are looked up again
	 * on every getView call, so they only point at the row bound last.
	 */
	public class PatientListAdapter extends CustomListAdapter<PatientData> {

		private TextView	patientCardTypeName;
		private TextView	patientTextView;
		private TextView	patientCardView;

			public PatientListAdapter(Context context, List<PatientData> data) {
				super(context, data);
				}
			
			/**
			 * With no list this does nothing; the caller must call notifyDataSetChanged
			 * afterwards.
			 */
			public void delItem(int position) {
				if (mData != null) {
					mData.remove(position);
				}
			}
			
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if (convertView == null) {
				// Reused views skip inflation, but their children are still looked up on each
				// call.
				convertView = mInflater.inflate(R.layout.item_patient_list, null);
			}
			
			patientCardTypeName = (TextView) convertView.findViewById(R.id.patient_card);
			patientTextView = (TextView) convertView.findViewById(R.id.patient_name);
			patientCardView = (TextView) convertView.findViewById(R.id.patient_card_text);
		
			final PatientData patient = getItem(position);
			
			// Card type 1 reads 住院号：, other types 就诊卡：; rows are reused, so each sets its label.
			if(patient.getCardType()==1){
				patientCardTypeName.setText("住院号：");
			} else {
				patientCardTypeName.setText("就诊卡：");
			}
			
			patientTextView.setText(patient.getName());
			
			patientCardView.setText(patient.getCard());
			return convertView;
		}

	}
	
	@Override
	protected void initView() {
		addMainView(R.layout.activity_patientl_list);
        
		// Set here because the load callback and both result paths use listView.
		listView = (ListView) findViewById(R.id.patient_name_list);
	}
	
	/**
	 * Called on item tap with the displayed patient and its row index.
	 */
	public abstract void toTargetActivity(PatientData data,int position);
	
	public abstract void setListViewLongClick();
	
}
