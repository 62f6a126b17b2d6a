/*
 * Lists report entries taken from the JSON handed to this screen. fillData parses the entries with
 * ReportListData, shows a no-data image when there are none, and otherwise binds a
 * ReportListAdapter. Tapping a row turns that entry back into JSON, adds the reportType read from
 * the same input, and opens MyCheckReportItemActivity with it.
 */
package com.wellebex.lib.activity.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.lib.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.medclientengine.object.ReportListData;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 我的检查单列表
 */
public class MyCheckReportListActivity extends BaseActivity2 implements View.OnClickListener {
    private ListView listView;
    /**
     * Set in fillData and read later by the row click listener, which copies it into each detail
     * screen's input.
     */
    private int reportType;

    ImageView imgError;

    ImageView imgNoData;

    @Override
    protected void fillData(JSONObject data) {
        reportType = JsonUtils.getInt(data, "reportType");
        List<ReportListData> list = ReportListData.parseReportListData(data);
        // With no entries, both the list and the error image are hidden and only the no-data image
        // shows; no adapter or click listener is set.
        if (list.size() == 0) {
            listView.setVisibility(View.GONE);
            imgError.setVisibility(View.GONE);
            imgNoData.setVisibility(View.VISIBLE);
        } else {
            listView.setAdapter(new ReportListAdapter(MyCheckReportListActivity.this, list));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item is taken from the adapter attached to the clicked list, so position
                    // maps directly to an entry in the parsed list.
                    ReportListAdapter rep = (ReportListAdapter) parent.getAdapter();
                    ReportListData item = rep.getItem(position);
                    JSONObject json = item.toJson();
                    JsonUtils.put(json, "reportType", reportType);
                    // The detail screen gets this JSON as a string, and its fillData looks for a
                    // url key in it.
                    openActivity(makeStyle(MyCheckReportItemActivity.class, 17, "检查项详情", "back",
                            "返回", null, null), json.toString());
                }
            });
        }

    }

    @Override
    protected void initView() {
        addMainView(R.layout.activity_comlist);
        listView = (ListView) findViewById(R.id.comlist);
        imgError = (ImageView) findViewById(R.id.img_error);
        imgNoData = (ImageView) findViewById(R.id.img_no_data);
    }

    /**
     * The four TextView fields are overwritten on every getView call, so they only ever refer to
     * the row that was bound most recently.
     */
    public class ReportListAdapter extends CustomListAdapter<ReportListData> {
        private TextView checkTitleTextView;
        private TextView checkNoTextView;
        private TextView checkTimeTextView;
        private TextView depTextView;

        public ReportListAdapter(Context context, List<ReportListData> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are, so every field and the background colour below
            // must be reset for each position.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_mycheckreport, null);
            }
            checkTitleTextView = (TextView) convertView.findViewById(R.id.item_check_list_title);
            checkNoTextView = (TextView) convertView.findViewById(R.id.item_check_list_no);
            checkTimeTextView = (TextView) convertView.findViewById(R.id.item_check_time_text);
            depTextView = (TextView) convertView.findViewById(R.id.item_dep_text);
            ReportListData rlData = this.getItem(position);
            checkTitleTextView.setText(rlData.getName());
            checkNoTextView.setText(rlData.getId());
            checkTimeTextView.setText(rlData.getReceiveTime());
            depTextView.setText(rlData.getDep());
            // Background colours alternate: even positions (0, 2, 4…) get list_item_bg2 and odd
            // ones get list_item_bg1, so a recycled row never keeps the previous row's colour.
            int color1 = convertView.getResources().getColor(R.color.list_item_bg1);
            if (position % 2 == 0) {
                color1 = convertView.getResources().getColor(R.color.list_item_bg2);
            }
            convertView.setBackgroundColor(color1);
            return convertView;
        }

        /**
         * Removes the entry from the backing data only; the list shows the change after the
         * adapter is notified.
         */
        public void delItem(int position) {
            if (mData != null) {
                mData.remove(position);
            }
        }
    }

}
