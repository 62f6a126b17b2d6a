/*
 * Shows the user's queue numbers as a list built from the JSON the screen receives. Each row shows
 * the department, the user's own number, the current name and number, the state, the reminder
 * number and a reminder switch. Tapping any row opens the reminder setup screen without passing
 * that row's data. The inner adapter fills each row from one MyCellListData item, and the switch
 * value and the remaining count come from that same item.
 */
package com.wellebex.lib.activity.cellsystem;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.lib.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.medclientengine.object.MyCellListData;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.medclientuikit.ui.widget.SwitchView;

import java.util.List;

import org.json.JSONObject;

public class MyCellListActivity extends BaseActivity2 implements
		View.OnClickListener {

	private ListView listView;

	@Override
	protected void fillData(JSONObject data) { 
		
		// Parsing and adapter binding run each time data arrives, replacing any earlier adapter.
		List<MyCellListData> allList = MyCellListData.parseMyCellListData(data);
		MyCellListAdapter adapter = new MyCellListAdapter(MyCellListActivity.this, allList);
		listView.setAdapter(adapter);
	
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				openActivity(makeStyle(MakeCellRemindActivity.class, 17, "叫号提醒设置", "back", "返回", null, null), null);
			}
		});
	
	}

	@Override
	protected void initView() {
		// Uses the shared list layout with dividers hidden.
		addMainView(R.layout.activity_comlist);
		listView = (ListView) findViewById(R.id.comlist);
		listView.setDividerHeight(0);
	}

	public class MyCellListAdapter extends CustomListAdapter<MyCellListData> {  
		
		private TextView depTextView;
		private TextView numberTextView;
		private TextView curNameTextView;
		private TextView curNumberTextView;
		private TextView cellStateTextView;
		private TextView remindNumberTextView;
		private SwitchView isClockSwitchView;
		private TextView remindStateTextView;

		public MyCellListAdapter(Context context, List<MyCellListData> data) {
			super(context, data);
		}

		/**
		 * Removes the item at position from the backing list. The position must lie within the
		 * list.
		 */
		public void delItem(int position) {
			if (null != mData) {
				mData.remove(position);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, but their views are looked up again on every call.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_mycelllist, null);
			}
			depTextView = (TextView) convertView.findViewById(R.id.item_dep_text);
			numberTextView = (TextView) convertView.findViewById(R.id.item_number);
			curNameTextView = (TextView) convertView.findViewById(R.id.item_cur_name);
			curNumberTextView = (TextView) convertView.findViewById(R.id.item_cur_number);
			cellStateTextView = (TextView) convertView.findViewById(R.id.item_cell_state);
			remindNumberTextView = (TextView) convertView.findViewById(R.id.item_remid_number);
			isClockSwitchView = (SwitchView) convertView.findViewById(R.id.button_clock_switch);
			remindStateTextView = (TextView) convertView.findViewById(R.id.item_remid_state);
			
			MyCellListData myCellData = this.getItem(position); 
			depTextView.setText(myCellData.getDep());
			// Both the user's number and the current number get the suffix 号.
			numberTextView.setText(myCellData.getNumber()+"号");
			curNameTextView.setText(myCellData.getCurName());
			curNumberTextView.setText(myCellData.getCurNumber() + "号");
			cellStateTextView.setText(myCellData.getCellState());
			remindNumberTextView.setText("第"+myCellData.getRemindNumber() + "号");
			
			// The switch labels are 开 and 关. Its value comes from isClock, and the check below
			// treats 1 as on.
			isClockSwitchView.setToggleText("开", "关");  
			isClockSwitchView.setToggleValue(myCellData.getIsClock());
			
			// With the reminder on, the text counts the numbers that remain. For example, own
			// number 25 and current 20 give 再过5号提醒. Otherwise the text reads 未开启提醒.
			if(myCellData.getIsClock() == 1){
				int count = myCellData.getNumber() - myCellData.getCurNumber() ;
				remindStateTextView.setText("再过"+count+"号提醒");
			}else{
				remindStateTextView.setText("未开启提醒");
			}
			
			return convertView;
		}
    }
}
