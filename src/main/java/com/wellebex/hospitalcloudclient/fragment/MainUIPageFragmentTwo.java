/*
 * Builds the second page of the hospital home screen the same way as the first. onCreateView
 * inflates fragment_page_module_two, keeps the tile views in fields and registers this fragment as
 * their click listener; onClick matches the tapped view by reference to a request method.
 * Navigation and the special-department list first fetch data with CloudUtils.sendRequests, then
 * open their screen with the response, or show the response msg on failure. Antenatal care,
 * check-up packages and the special-technology article list open directly through mParent.
 */
package com.wellebex.hospitalcloudclient.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.hospitalcloudclient.xtsdermyy.R;
import com.wellebex.lib.activity.KnowledgeMainActivity;
import com.wellebex.lib.activity.UnderConstructionActivity;
import com.wellebex.lib.activity.gh.DepartmentListActivity2;
import com.wellebex.lib.activity.gravida.AntenatalStartActivity;
import com.wellebex.lib.activity.hospital.HospitalNavigationActivity;
import com.wellebex.lib.activity.tj.TjEnterActivity;
import com.wellebex.lib.fragment.BaseFragment;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medclientuikit.activity.BaseActivity;
import com.wellebex.medclientuikit.activity.media.MediaArticleList;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONObject;

/*
 * 主界面（医院首页）第2页
 */
public class MainUIPageFragmentTwo extends BaseFragment implements View.OnClickListener {

    /**
     * Null until onCreateView runs; onClick only compares against them.
     */
    private View mGravidaModule;//健康孕妈
    private View mHospitalModule;//医院导航
    private View mTj;//体检
    private View mSpecialDepModule;//特色科室
    private View mSpecialDoctorModule;

    /**
     * The checks are independent ifs on view identity; the special-department tile calls
     * requestRegister(5), and since 5 is not 2 the department list opens titled 医院介绍.
     */
    @Override
    public void onClick(View v) {
        if (v == mGravidaModule) requestGravida();
        if (v == mHospitalModule) requestHospital();
        if (v == mTj) requestTj();
        if (v == mSpecialDoctorModule) requestSpecialDoctor();//特色医技
        if (v == mSpecialDepModule) requestRegister(5);
    }


    /**
     * Every lookup is followed at once by setOnClickListener, so the layout must define each id;
     * mHospitalModule and mGravidaModule use ids from the medclientuikit R class.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false; the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_page_module_two, container, false);
        mTj = view.findViewById(R.id.mui_module_tj);
        mTj.setOnClickListener(this);

        mHospitalModule = view.findViewById(com.wellebex.medclientuikit.R.id.mui_module_hospital);
        mHospitalModule.setOnClickListener(this);
        mSpecialDepModule = view.findViewById(R.id.mui_module_specialdep);
        mSpecialDepModule.setOnClickListener(this);
        mGravidaModule = view.findViewById(com.wellebex.medclientuikit.R.id.mui_module_gravida);
        mGravidaModule.setOnClickListener(this);
        mSpecialDoctorModule = view.findViewById(R.id.mui_module_spedoc);
        mSpecialDoctorModule.setOnClickListener(this);

        return view;
    }


    /**
     * 健康孕妈
     */
    private void requestGravida() {
        mParent.openActivity(mParent.makeStyle(AntenatalStartActivity.class, 7, "健康孕妈", "back", "返回", null, null), null);
    }

    /**
     * 健康百科
     */
    private void requestHealthpedia() {
        // Sends request_type 1280 with operation_type 4 and opens KnowledgeMainActivity with
        // module 4 and the response; a failure shows only the msg field.
        try {
            JSONObject jsonReq = new JSONObject();
            jsonReq.put("request_type", 1280);
            jsonReq.put("operation_type", 4);

            CloudUtils.sendRequests(mParent, true, jsonReq, new JsonResultHandler() {
                @Override
                protected void onSuccess(int statusCode, JSONObject json) {
                    mParent.openActivity(mParent.makeStyle(KnowledgeMainActivity.class, 4, "健康百科", "back", "返回", null, null), json.toString());
                }

                @Override
                protected void onFailure(int statusCode, JSONObject json) {
                    MessageUtils.showMessage(mParent, JsonUtils.getStr(json, "msg"));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 医院导航
     */
    private void requestHospital() {
        try {
            JSONObject jsonReq = new JSONObject();
            jsonReq.put("request_type", 769);

            // The request and the screen both go through mParent, and the server response is
            // passed unchanged to HospitalNavigationActivity.
            CloudUtils.sendRequests(mParent, true, jsonReq, new JsonResultHandler() {
                @Override
                protected void onSuccess(int statusCode, JSONObject json) {
                    mParent.openActivity(mParent.makeStyle(HospitalNavigationActivity.class, 5, "医院导航", "back", "返回", null, null), json.toString());
                }

                @Override
                protected void onFailure(int statusCode, JSONObject json) {
                    MessageUtils.showMessage(mParent, JsonUtils.getStr(json, "msg"));
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 预约挂号
     */
    private void requestRegister(final int module) {
        // Requires a BaseActivity host, or the cast fails; the final local lets the handler open
        // DepartmentListActivity2 with the 770 response once it arrives.
        final BaseActivity context = (BaseActivity) this.getActivity();
        try {
            JSONObject jsonReq = new JSONObject();
            jsonReq.put("request_type", 770);

            CloudUtils.sendRequests(context, true, jsonReq, new JsonResultHandler() {
                @Override
                protected void onSuccess(int statusCode, JSONObject json) {
                    context.openActivity(context.makeStyle(DepartmentListActivity2.class, module, 2 == module ? "预约挂号" : "医院介绍", "back", "返回", null, null), json.toString());
                }

                @Override
                protected void onFailure(int statusCode, JSONObject json) {
                    MessageUtils.showMessage(context, JsonUtils.getStr(json, "msg"));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 专家咨询
     */
    void requestRegisterConsult(int module) {

        // No request is sent and module is not read; the style's module code comes from
        // context.makeModuleType(2, 1), and no payload is passed.
        Class<UnderConstructionActivity> cls = UnderConstructionActivity.class;

        BaseActivity context = (BaseActivity) this.getActivity();
        context.openActivity(context.makeStyle(cls, context.makeModuleType(2, 1), "专家咨询", "back", "返回", null, null), null);
    }


    /**
     * 体检套餐
     */
    private void requestTj() {
        mParent.openActivity(mParent.makeStyle(TjEnterActivity.class, 0, "体检套餐", "back", "返回", null, null), null);
    }

    /**
     * 特色医技
     */
    private void requestSpecialDoctor() {
        // media_name is set to 21 and the JSON becomes the payload of MediaArticleList; put
        // declares JSONException, and if one were thrown the empty catch would leave the screen
        // unopened with nothing shown.
        JSONObject json = new JSONObject();
        try {
            json.put("media_name", 21);
            mParent.openActivity(mParent.makeStyle(MediaArticleList.class, 0, "特色医技", "back", "返回", null, null),
                    json.toString());
        } catch (Exception e) {
        }
    }


}
