/*
 * Shows a message either as a short toast or as an alert dialog. The dialog's single 确定 button has
 * no listener, so it only closes the dialog.
 */
package com.wellebex.medclientengine.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

public class MessageUtils {

    public static void showMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, String title, String msg) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton("确定", null).show();
    }
}
