/*
 * Lists the doctors taken from a "data" JSON string in the incoming payload and shows a
 * placeholder image when that list is empty. Tapping a doctor sends request 773 for that doctor
 * and opens a screen chosen by module major type. Types 2 and 3 open DoctorRegisterActivity, and
 * type 1 opens DoctorBriefActivity. The department object parsed during rendering is kept in a
 * field. The right button uses it to request 771 and open DepartmentRegisterActivity.
 */
package com.wellebex.lib.activity.gh;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.wellebex.lib.R;
import com.wellebex.lib.activity.registration.DoctorRegisterActivity;
import com.wellebex.lib.adapter.DoctorListAdapter;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medclientuikit.activity.BaseActivity;
import com.wellebex.medclientuikit.ui.widget.StepView;
import com.wellebex.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

// 医生列表，点击医生进入挂号或医生详情
public class DoctorListActivity extends BaseActivity {

    /**
     * Stays null unless the payload has "department_data"; clickRightButton does nothing while it
     * is null.
     */
    private DepartmentData depData = null;

    private ListView listView;
    private ImageView noDataView;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject json) {
        addMainView(R.layout.activity_dr_list);

        StepView stepView = (StepView) findViewById(R.id.dr_list_step_view);
        listView = (ListView) findViewById(R.id.dr_list_listview);
        noDataView = (ImageView) findViewById(R.id.doc_img_no_data);
        // The step view is shown only for major type 2; type 3 and every other type hide it.
        if (2 == getModuleMajorType()) {
            stepView.setVisibility(View.VISIBLE);
        } else if (3 == getModuleMajorType()) {
            stepView.setVisibility(View.GONE);
        } else {
            stepView.setVisibility(View.GONE);
        }
        try {
            // "data" holds JSON as a string, so it is parsed a second time here; if it is missing
            // or malformed, the catch below leaves the adapter unset.
            String strData = JsonUtils.getStr(json, "data");
            JSONObject jsonData = new JSONObject(strData);
            JSONObject jsonDep = JsonUtils.getJson(jsonData, "department_data");
            if (jsonDep != null)
                depData = new DepartmentData(jsonDep);
            List<DoctorData> listDoctor = DoctorData.parseDoctorListData(jsonData);
            // An empty list hides the ListView and shows the placeholder, but an adapter is still
            // set with the empty list.
            if (listDoctor.isEmpty()) {
                listView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }
            listView.setAdapter(new DoctorListAdapter(listDoctor));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener is attached even when parsing failed and no adapter was set.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's DoctorData is read back from the adapter by position and sent
                // as the request entity.
                DoctorListAdapter listAdapter = (DoctorListAdapter) parent.getAdapter();
                DoctorData drData = listAdapter.getItem(position);
                try {

                    JSONObject jsonReq = new JSONObject();
                    jsonReq.put("request_type", 773);
                    jsonReq.put("request_entity", drData.toJson());
                    CloudUtils.sendRequests(DoctorListActivity.this, true, jsonReq,
                            new JsonResultHandler() {

                                @Override
                                protected void onSuccess(int statusCode, JSONObject json) {
                                    // A successful response opens nothing when the major type is
                                    // not 1, 2 or 3.
                                    if (2 == getModuleMajorType()) {
                                        openActivity(makeStyle(DoctorRegisterActivity.class, mModuleType, "专家挂号", "back", "返回",
                                                        "unfavorite", "未收藏"),
                                                json.toString());
                                    } else if (3 == getModuleMajorType()) {
                                        // The title comes from the response's "name", with a fixed
                                        // department-doctor title when that key is absent.
                                        String title = JsonUtils.getStr(json, "name");
                                        if (title == null)
                                            title = "科室医生";
                                        openActivity(makeStyle(DoctorRegisterActivity.class, mModuleType, title, "back", "返回",
                                                        "unfavorite", "未收藏"),
                                                json.toString());
                                    } else if (1 == getModuleMajorType()) {
                                        // Type 1 adds "医生" to the name, e.g. "X" becomes "X医生";
                                        // with no name the title becomes "我的医生".
                                        String title = JsonUtils.getStr(json, "name");
                                        if (title == null)
                                            title = "我的医生";
                                        else
                                            title = title + "医生";
                                        openActivity(makeStyle(DoctorBriefActivity.class, mModuleType, title, "back", "返回",
                                                null, null), json.toString());
                                    }

                                }

                                @Override
                                protected void onFailure(int statusCode,
                                        JSONObject json) {
                                    // Failure shows the server's "msg" and leaves the list as it
                                    // was.
                                    MessageUtils.showMessage(mThis, JsonUtils.getStr(json, "msg"));

                                }

                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void clickRightButton(View v) {
        // Without department data from rendering, the right button does nothing.
        if (null != depData) {
            // 获取科室对象 跳转详情
            try {
                JSONObject jsonReq = new JSONObject();
                jsonReq.put("request_type", 771);
                jsonReq.put("request_entity", depData.toJson());
                CloudUtils.sendRequests(DoctorListActivity.this, true, jsonReq, new JsonResultHandler() {
                    @Override
                    protected void onSuccess(int statusCode, JSONObject json) { // 展示科室信息
                        // The new screen's title is the department name parsed during rendering,
                        // and the request's response is passed as its data.
                        openActivity(makeStyle(DepartmentRegisterActivity.class, mModuleType, depData.getName(), "back", "返回", null, null), json.toString());
                    }

                    @Override
                    protected void onFailure(int statusCode, JSONObject json) {
                        MessageUtils.showMessage(mThis, JsonUtils.getStr(json, "msg"));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
