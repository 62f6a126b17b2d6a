/*
 * Shows one doctor's detail screen with a follow toggle and a right-hand button that leads to
 * either a message list or booking. fillData keeps the incoming JSON, sets the star and label from
 * mDoctor's stored flag, and hands the data to the tab fragment. It uses views looked up in
 * initView, so initView must run first. onPostCreate then reads the frag field that fillData set.
 * Following, unfollowing and the booking lookup are server requests, and local state changes only
 * in their success callbacks.
 */
package com.wellebex.lib.activity.gh;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.lib.R;
import com.wellebex.lib.activity.AbsTabFragment;
import com.wellebex.lib.activity.ConsultationListActivity;
import com.wellebex.medclientengine.app.AppConfig;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.manager.UserManager;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medutilities.JsonUtils;
import com.wellebex.medutilities.PixValue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生详情：关注、留言咨询及预约挂号入口
 */
public class DoctorBriefActivity extends RegDoctorBaseActivityForDescribtion {
    private ImageView care_image;
    private TextView care_text;
    /**
     * Holds whichever star bitmap was decoded last; every follow-state change decodes a new one
     * and replaces it.
     */
    private Bitmap bm = null;
    /**
     * Assigned in fillData and read in onPostCreate, so it is null if onPostCreate runs before
     * fillData.
     */
    AbsTabFragment frag;
    /**
     * Raw data from fillData; openConsultationList may overwrite it with its nested "doc" object.
     */
    private JSONObject mData;
    /**
     * Read from "hid" here and copied back under the same key into every JSON sent on toward
     * booking.
     */
    private String hospId;
    private boolean isReferred;

    @Override
    protected void fillData(JSONObject data) {
        mData = data;
        hospId = JsonUtils.getStr(data, "hid");
        setDoctorTitle(data);

        // needFavour is overridden below to always return true, so the star and label are always
        // set from the stored flag.
        if (needFavour()) {
            if (mDoctor.isStored()) {
                bm = BitmapFactory.decodeResource(getResources(),
                        R.drawable.star_red);
                care_image.setImageBitmap(bm);
                care_text.setText("取消关注");
            } else {
                bm = BitmapFactory.decodeResource(getResources(),
                        R.drawable.star_white);
                care_image.setImageBitmap(bm);
                care_text.setText("关注");
            }
        }
        // Replaces the "预约挂号" label set in initView only under this condition; onRightClicked
        // tests the same condition, so the label and the action stay matched.
        if (AppConfig.isConsultationEnabled(mThis) && 22 == mModuleType) {
            setRightButton(null, "我要留言");
        }

        // Looked up by id in the doc_brief layout that initView added, and cast to AbsTabFragment.
        frag = (AbsTabFragment) getSupportFragmentManager().findFragmentById(
                R.id.tab_doc_brief);
        frag.setup(data);
    }

    @Override
    protected void initView() {
        addMainView(R.layout.doc_brief);
        care_image = (ImageView) findViewById(R.id.doc_detail_care_image);
        care_text = (TextView) findViewById(R.id.doc_detail_care_text);

        // Default label; fillData may replace it with the message label.
        setRightButton(null, "预约挂号");

    }

    private void openConsultationList() {
        // Unwraps a nested "doc" object if present; because mData is overwritten, a later call
        // works on the unwrapped object.
        if (mData.has("doc")) {
            mData = JsonUtils.getJson(mData, "doc");
        }
        // This local mDoctor hides the inherited field and is built from mData, not taken from
        // that field.
        DoctorData mDoctor = new DoctorData(mData);
        JSONObject json = new JSONObject();
        try {
            json.put("doctor_id", mDoctor.getID());
            json.put("doctor_name", mDoctor.getName());
            json.put("doctor_avatar_url", mDoctor.getImage());
            // A JSONException while filling the request skips opening the screen; it is only
            // printed.
            openActivity(makeStyle(ConsultationListActivity.class, 0, "专家咨询", "back", "返回", null, null),
                    json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean needFavour() {
        return true;
    }

    @Override
    protected void onRightClicked() {
        if (AppConfig.isConsultationEnabled(mThis) && 22 == mModuleType) {
            openConsultationList();
        } else {
            // 进入预约挂号
            JSONObject json = mDoctor.toJson();
            JsonUtils.put(json, "hid", hospId);
            // A doctor_mode of 1 opens booking at once with style type 2; any other value first
            // fetches through request 776 and forwards that response instead.
            int doctorMode = AppConfig.versionParamInteger(this,
                    "doctor_mode");
            if (doctorMode == 1) {
                openActivity(makeStyle(RegDoctorBaseActivity.class, 2, "预约挂号", "back", "返回", null, null), json
                        .toString());
            } else {
                final JSONObject jsonReq = new JSONObject();
                JsonUtils.put(jsonReq, "request_type", 776);
                JsonUtils.put(jsonReq, "request_entity", json);
                CloudUtils.sendRequests(mThis, true, jsonReq, new JsonResultHandler() {
                    @Override
                    protected void onFailure(int statusCode, JSONObject json) {
                        // Failure shows the server's "msg" and opens nothing.
                        MessageUtils.showMessage(mThis, JsonUtils.getStr(json, "msg"));
                    }

                    @Override
                    protected void onSuccess(int statusCode, JSONObject json) {
                        // Adds hid, the doctor JSON under "doc" and flag 1 to the response, then
                        // opens booking with the current mModuleType rather than the fixed 2 used
                        // above.
                        JsonUtils.put(json, "hid", hospId);
                        JsonUtils.put(json, "doc", mDoctor.toJson());
                        JsonUtils.put(json, "flag", 1);
                        openActivity(makeStyle(RegDoctorBaseActivity.class, mModuleType, "预约挂号", "back", "返回", null, null), json.toString());
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only btn_reg_doc is handled; clicks on other views do nothing.
        if (id == R.id.btn_reg_doc) {
            // A signed-out user is sent to sign-in, and no follow request is made.
            if (UserManager.isSignin(this)) {
                // The stored flag picks the request: 1036 to unfollow when already followed, 1035
                // to follow otherwise.
                if (mDoctor.isStored()) {
                    // 取消关注
                    JSONObject jsonReq = new JSONObject();
                    try {
                        jsonReq.put("request_type",
                                1036);
                        jsonReq.put("request_entity",
                                mDoctor.toJson());
                        CloudUtils.sendRequests(this, true, jsonReq,
                                new JsonResultHandler() {

                                    @Override
                                    protected void onFailure(
                                            int statusCode, JSONObject json) {
                                        MessageUtils.showMessage(mThis,
                                                JsonUtils.getStr(json,
                                                        "msg"));
                                    }

                                    @Override
                                    protected void onSuccess(
                                            int statusCode, JSONObject json) {
                                        MessageUtils.showMessage(mThis,
                                                "取消关注成功！");
                                        // The flag and the star change only on success, so a
                                        // failed request leaves the screen showing the previous
                                        // state.
                                        mDoctor.setStored(false);
                                        bm = BitmapFactory.decodeResource(
                                                getResources(),
                                                R.drawable.star_white);
                                        care_image.setImageBitmap(bm);
                                        care_text.setText("关注");
                                    }
                                });

                    } catch (Exception e) {
                        // An exception while building the request means nothing is sent; it is
                        // only printed.
                        e.printStackTrace();
                    }

                } else {
                    // 添加关注
                    JSONObject jsonReq = new JSONObject();
                    try {
                        jsonReq.put("request_type",
                                1035);
                        jsonReq.put("request_entity",
                                mDoctor.toJson());
                        CloudUtils.sendRequests(mThis, true, jsonReq,
                                new JsonResultHandler() {

                                    @Override
                                    protected void onFailure(
                                            int statusCode, JSONObject json) {
                                        MessageUtils.showMessage(mThis,
                                                JsonUtils.getStr(json,
                                                        "msg"));
                                    }

                                    @Override
                                    protected void onSuccess(
                                            int statusCode, JSONObject json) {
                                        MessageUtils.showMessage(mThis,
                                                "添加关注成功！");
                                        // As with unfollowing, the flag is set and the red star
                                        // shown only after the server reports success.
                                        mDoctor.setStored(true);
                                        bm = BitmapFactory.decodeResource(
                                                getResources(),
                                                R.drawable.star_red);
                                        care_image.setImageBitmap(bm);
                                        care_text.setText("取消关注");
                                    }
                                });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                CloudUtils.gotoSignin(mThis);
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The tab bar is restyled only when it has fewer than two tabs. With one tab, that tab
        // fills the width and is renamed "医生介绍".
        if (frag.getTabCount() < 2) {
            frag.setFillTab(true);
            // The 30-dip value is cast to int, which drops any fractional pixel.
            frag.setTabHeightAndMargin((int) PixValue.dip.valueOf(30.0F), 0, 10, 0, 0);
            frag.setTabTextStyle(Color.BLACK, Color.WHITE);
            // An ARGB value: black with alpha 0x33 (51 of 255, about 20%).
            frag.setTabBackground(0x33000000);
            frag.resetTab("医生介绍");
        }
    }

}
