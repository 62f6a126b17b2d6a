/*
 * Lists a patient's fee records from a fee search response. fillData reads freeType, name and
 * card, then parses the records. An empty result shows the no-data image. Otherwise it binds
 * FeeListAdapter and a click handler that opens FreeDetailActivity for the tapped record. initView
 * must run first, since it finds the list and image views.
 */
package com.wellebex.lib.activity.free;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.lib.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.medclientengine.object.FeeListData;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 门诊费用列表
 */
public class FreeListActivity extends BaseActivity2 {
	private ListView listView;
	private ImageView imgError,imgNoData;
	private String name,card;
	private int freeType;

	@Override
	protected void fillData(JSONObject jsonData) {
		freeType=JsonUtils.getInt(jsonData, "freeType");
		name=JsonUtils.getStr(jsonData, "n");
		card=JsonUtils.getStr(jsonData, "c");
		List<FeeListData> listData=FeeListData.parseFeeListData(jsonData);
		// With no records, the list and the error image are both hidden so that only the no-data
		// image shows.
		if(listData.size()==0){
			listView.setVisibility(View.GONE);
			imgError.setVisibility(View.GONE);
			imgNoData.setVisibility(View.VISIBLE);
		}else{
			listView.setAdapter(new FeeListAdapter(mThis, listData));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					FeeListAdapter adapter = (FeeListAdapter)parent.getAdapter();
					FeeListData listItem = adapter.getItem(position);
					JSONObject data=new JSONObject();
					JsonUtils.put(data, "n", name);
					// c here is the tapped record's recipe number, and t is fixed at 0.
					// FreeDetailActivity puts both into its page address.
					JsonUtils.put(data, "c", listItem.getRecipeNo());
					JsonUtils.put(data, "t", 0);
					JsonUtils.put(data, "freeType", freeType);
					openActivity(makeStyle(FreeDetailActivity.class, 18, "查询结果", "back", "返回", null, null), data.toString());
				}
			});
		}
	}

	@Override
	protected void initView() {
		this.addMainView(R.layout.activity_comlist);
		listView = (ListView)findViewById(R.id.comlist);
		imgError=(ImageView)findViewById(R.id.img_error);
		imgNoData=(ImageView)findViewById(R.id.img_no_data);
	}

	/**
	 * Binds each FeeListData row to four text fields and alternates row colours.
	 */
	public class FeeListAdapter extends CustomListAdapter<FeeListData> {
		private TextView noView,docView,timeView,depView;
		public FeeListAdapter(Context context, List<FeeListData> data) {
			super(context, data);
		}
		
		/**
		 * The removal goes straight to the adapter's data list and is skipped when that list is
		 * null.
		 */
		public void delItem(int position){
			if (mData != null){
				mData.remove(position);
			}
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused, and a new one is inflated only when none is given.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_myfee_list, null);
			}
			// The views are looked up again on every call, so these fields always hold the last
			// row bound.
			noView=(TextView)convertView.findViewById(R.id.item_fee_list_no);
			docView=(TextView)convertView.findViewById(R.id.item_fee_doc_text);
			timeView=(TextView)convertView.findViewById(R.id.item_fee_time_text);
			depView=(TextView)convertView.findViewById(R.id.item_fee_dep_text);
			FeeListData item = getItem(position);
			noView.setText(item.getRecipeNo());
			docView.setText(item.getDocName());
			timeView.setText(item.getPayTime());
			depView.setText(item.getDeptName());
			
			int listBgColor1 = convertView.getResources().getColor(R.color.list_item_bg1);
			int listBgColor2 = convertView.getResources().getColor(R.color.list_item_bg2);
			// Even positions get list_item_bg2 and odd ones list_item_bg1. For example, row 0 is
			// bg2 and row 1 is bg1.
			int listBgColor = position % 2 == 0 ? listBgColor2 : listBgColor1;
			convertView.setBackgroundColor(listBgColor);
			
			return convertView;
		}
	}
}
