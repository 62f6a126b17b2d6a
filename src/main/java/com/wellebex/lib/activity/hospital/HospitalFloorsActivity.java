/*
 * Screen that shows its data through the default text view and remembers the planegraph url from
 * it. A right-button click downloads that image and, once CloudUtils reports success, shows it in
 * a dialog.
 */
package com.wellebex.lib.activity.hospital;

import android.app.AlertDialog;
import android.widget.ImageView;

import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.medclientengine.handler.TextResultHandler;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medutilities.ImageUtils;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 医院科室导航: the departments and floors it is handed; the right button shows the floor plan
 * (planegraph) image.
 */
public class HospitalFloorsActivity extends BaseActivity2 {
    private String planegraphUrl;

    @Override
    protected void fillData(JSONObject data) {
        // Keeps the default text display before pulling out the floor-plan url.
        super.fillData(data);
        planegraphUrl = JsonUtils.getStr(JsonUtils.getJson(data, "planegraph"), "url");
    }

    @Override
    protected void onRightClicked() {
        CloudUtils.downloadImage(mThis, planegraphUrl, new TextResultHandler() {
            @Override
            protected void onSuccess(int statusCode, String path) {
                // The success text is the path of the downloaded file, decoded here into the
                // dialog's image.
                ImageView image = new ImageView(mThis);
                image.setImageBitmap(ImageUtils.decodeBitmapFromImageFile(path));
                new AlertDialog.Builder(mThis).setTitle("楼层平面图").setView(image).show();
            }

            @Override
            protected void onFailure(int statusCode, String text) {
                // On failure the text from CloudUtils is shown to the user as it is.
                MessageUtils.showMessage(mThis, text);
            }
        });
    }
}
