/*
 * Builds the first page of the hospital home screen. onCreateView inflates the module grid, stores
 * each tile view in a field and registers this fragment as their click listener; onClick then
 * matches the clicked view by reference to pick a request method. Each request method opens a
 * screen through openActivity, using a style from makeStyle (target class, module code, title and
 * a back button labelled 返回) plus an optional JSON string. Some targets open directly. Others
 * first send a JSON request with a request_type through CloudUtils.sendRequests and pass the
 * response on, or show its msg field when the request fails. The satisfaction survey also checks
 * sign-in first.
 */
package com.wellebex.hospitalcloudclient.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.hospitalcloudclient.xtsdermyy.R;
import com.wellebex.lib.activity.KnowledgeMainActivity;
import com.wellebex.lib.activity.UnderConstructionActivity;
import com.wellebex.lib.activity.cellsystem.CellSystemEnterValiCardActivity;
import com.wellebex.lib.activity.free.FreeEnterActivity;
import com.wellebex.lib.activity.gh.DepartmentListActivity2;
import com.wellebex.lib.activity.gravida.AntenatalStartActivity;
import com.wellebex.lib.activity.hospital.HospitalNavigationActivity;
import com.wellebex.lib.activity.registration.HospitalRegisterIntroActivity;
import com.wellebex.lib.activity.registration.symptom.SymptomCheckerNewActivity;
import com.wellebex.lib.activity.report.ReportEnterActivity;
import com.wellebex.lib.activity.satisfaction.PatientListToSatisfactionActivity;
import com.wellebex.lib.activity.tj.TjEnterActivity;
import com.wellebex.lib.fragment.BaseFragment;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.manager.UserManager;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medclientuikit.activity.BaseActivity;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 主界面（医院首页）第1页
 */
public class MainUIPageFragmentOne extends BaseFragment implements View.OnClickListener {

    /**
     * Tile views found in onCreateView; they stay null until it runs, and onClick compares the
     * clicked view against them by identity.
     */
    private View mSymptomCheckerModule;//智能导诊
    private View mGetReport;//查报告

    private View mRegisterModule;//预约挂号
    private View mExpertOnlineModule;//专家咨询
    private View mHealthpediaModule;//健康百科
    private View mManYi;//满意度调查
    private View mHealthArchive;
    private View mSearchFree;


    /**
     * Each check compares the clicked view by reference, so only the tapped tile starts its
     * request; for example a tap on mExpertOnlineModule calls requestRegisterEx(22), which passes
     * that 22 on as the module code.
     */
    @Override
    public void onClick(View v) {
        if (v == mSymptomCheckerModule)
            requestSymptomChecker();
        if (v == mRegisterModule)
            requestRegister(2);
        if (v == mExpertOnlineModule) {
            requestRegisterEx(22);
        }
        if (v == mGetReport) {
            requestGetReport();
        }
        if (v == mHealthArchive) {
            requestHealthArchive();
        }
        if (v == mSearchFree) {//费用查询
            requestSearchFree();
        }
        // Unlike the checks above, these two are chained with else, so at most one of them runs
        // for a given view.
        if (v == mHealthpediaModule)
            requestHealthpedia();
        else if (v == mManYi) {
            requestSatisfaction();
        }
    }


    /**
     * The layout must contain every id looked up here, because each lookup is dereferenced at once
     * to attach the listener; a missing id would raise NullPointerException on setOnClickListener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The value returned by the base class is discarded; this fragment's view is the one
        // inflated below.
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false, so the fragment framework, not this call, adds the returned view
        // to container.
        View view = inflater.inflate(R.layout.fragment_page_module_one, container, false);
        mManYi = view.findViewById(R.id.mui_module_manyidu);
        mManYi.setOnClickListener(this);
        mSymptomCheckerModule = view.findViewById(R.id.mui_module_goodbirth);
        mSymptomCheckerModule.setOnClickListener(this);
        // This id and the healthpedia id come from the medclientuikit module's R class, so the
        // layout uses ids defined there.
        mRegisterModule = view.findViewById(com.wellebex.medclientuikit.R.id.mui_module_register);
        mRegisterModule.setOnClickListener(this);

        mGetReport = view.findViewById(R.id.mui_module_report);
        mGetReport.setOnClickListener(this);
        mHealthArchive = view.findViewById(R.id.mui_module_health_archive);
        mHealthArchive.setOnClickListener(this);
        mSearchFree = view.findViewById(R.id.mui_module_searchfree);
        mSearchFree.setOnClickListener(this);
        mExpertOnlineModule = view.findViewById(R.id.mui_module_expert_online);
        mExpertOnlineModule.setOnClickListener(this);

        mHealthpediaModule = view.findViewById(com.wellebex.medclientuikit.R.id.mui_module_healthpedia);
        mHealthpediaModule.setOnClickListener(this);
        return view;
    }

    /**
     * 健康孕妈
     */
    private void requestGravida() {
        mParent.openActivity(mParent.makeStyle(AntenatalStartActivity.class, 7, "健康孕妈", "back", "返回", null, null), null);
    }


    /**
     * 医院介绍
     */
    private void requestHospitalIntroduce(final int module) {
        // The host activity must be a BaseActivity, otherwise this cast throws ClassCastException;
        // it is final so the anonymous handler can use it when the response arrives.
        final BaseActivity context = (BaseActivity) this.getActivity();
        try {
            JSONObject jsonReq = new JSONObject();
            // JSONObject.put declares JSONException, which is why the request is built inside try;
            // the catch only covers building and sending, not the later callbacks.
            jsonReq.put("request_type", 770);

            CloudUtils.sendRequests(context, true, jsonReq, new JsonResultHandler() {
                @Override
                protected void onSuccess(int statusCode, JSONObject json) {
                    // The title depends on module: 2 gives 预约挂号, and any other value, such as 5,
                    // gives 医院介绍; the whole response is handed to DepartmentListActivity2 as a
                    // JSON string.
                    context.openActivity(context.makeStyle(DepartmentListActivity2.class, module, 2 == module ? "预约挂号" : "医院介绍", "back", "返回", null, null), json.toString());
                }

                @Override
                protected void onFailure(int statusCode, JSONObject json) {
                    // On failure no screen opens; the user only sees the msg field of the
                    // response.
                    MessageUtils.showMessage(context, JsonUtils.getStr(json, "msg"));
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

            // Unlike requestHospitalIntroduce, this uses mParent rather than getActivity() both to
            // send the request and to open the screen.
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
     * 体检套餐
     */
    private void requestTj() {
        mParent.openActivity(mParent.makeStyle(TjEnterActivity.class, 0, "体检套餐", "back", "返回", null, null), null);
    }

    /**
     * 智能导诊
     */
    private void requestSymptomChecker() {
        mParent.openActivity(mParent.makeStyle(SymptomCheckerNewActivity.class, 0, "智能导诊", "back", "返回", null, null), null);
    }

    /**
     * 预约挂号
     */
    private void requestRegister(int module) {
        // No request is sent; the intro screen opens at once with module 0 and the payload
        // {"flag":1}, whatever value module holds.
        BaseActivity context = (BaseActivity) this.getActivity();

        JSONObject jsonData = new JSONObject();
        JsonUtils.put(jsonData, "flag", 1);
        context.openActivity(context.makeStyle(HospitalRegisterIntroActivity.class, 0, "预约须知", "back", "返回", null, null), jsonData.toString());
    }

    /**
     * 查报告
     */
    private void requestGetReport() {
        mParent.openActivity(mParent.makeStyle(ReportEnterActivity.class, 16, "查报告单", "back", "返回", null, null), null);
    }

    /**
     * 就诊叫号
     */
    private void requestLineCell() {
        mParent.openActivity(mParent.makeStyle(CellSystemEnterValiCardActivity.class, 17, "就诊叫号", "back", "返回", null, null), null);
    }

    /**
     * 费用查询
     */
    private void requestSearchFree() {
        mParent.openActivity(mParent.makeStyle(FreeEnterActivity.class, 18, "费用查询", "back", "返回", null, null), null);
    }

    /**
     * 健康百科
     */
    private void requestHealthpedia() {
        try {
            JSONObject jsonReq = new JSONObject();
            // operation_type 4 is sent alongside request_type 1280, and the server's answer
            // becomes the payload of KnowledgeMainActivity.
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
     * This sends the same request_type 770 as requestHospitalIntroduce, but always uses the title
     * 专家咨询. It also adds the module code to the response, so DepartmentListActivity2 receives the
     * code both as the style module and inside the JSON payload.
     */
    void requestRegisterEx(final int module) {
        final BaseActivity context = (BaseActivity) this.getActivity();
        try {
            JSONObject jsonReq = new JSONObject();
            jsonReq.put("request_type", 770);

            CloudUtils.sendRequests(context, true, jsonReq, new JsonResultHandler() {
                @Override
                protected void onSuccess(int statusCode, JSONObject json) {
                    JsonUtils.put(json, "module", module);
                    context.openActivity(context.makeStyle(DepartmentListActivity2.class, module, "专家咨询", "back", "返回", null, null), json.toString());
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
     * 健康档案
     */
    private void requestHealthArchive() {
        mParent.openActivity(mParent.makeStyle(UnderConstructionActivity.class, 20, "健康档案", "back", "返回", null, null), null);
    }

    /**
     * 满意度调查
     */

    private void requestSatisfaction() {
        // Signed-in users go straight to the patient list with satisfactionFlag 1 in the payload;
        // otherwise CloudUtils.gotoSignin is called and this method opens nothing further.
        if (UserManager.isSignin(mParent)) {
            JSONObject json = new JSONObject();
            JsonUtils.put(json, "satisfactionFlag", 1);
            mParent.openActivity(mParent.makeStyle(PatientListToSatisfactionActivity.class, 25, "满意度调查", "back", "返回", null, null), json.toString());
        } else {
            CloudUtils.gotoSignin(mParent);
        }
    }

}
