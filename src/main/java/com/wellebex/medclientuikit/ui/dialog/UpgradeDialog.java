/*
 * Builds an upgrade prompt from a reply's url, version and description. The positive button opens
 * the url with ACTION_VIEW, leaving it to whichever app handles that url. The negative button only
 * closes the dialog.
 */
package com.wellebex.medclientuikit.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.wellebex.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * Tells of a new version (the upgrade reply's version and description); 升级 opens its url.
 */
public class UpgradeDialog extends AlertDialog {

    public UpgradeDialog(final Activity activity, JSONObject json) {
        super(activity);
        final String url = JsonUtils.getStr(json, "url");
        setTitle("发现新版本 " + JsonUtils.getStr(json, "version"));
        setMessage(JsonUtils.getStr(json, "description"));
        setButton(BUTTON_POSITIVE, "升级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        // The cast picks the OnClickListener overload of setButton, since a bare null would match
        // more than one overload.
        setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
    }
}
