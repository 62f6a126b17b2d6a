/*
 * Keeps the signed-in user's state in the private preferences file "user" and runs sign-in through
 * CloudUtils. signin posts phone and password as a signin request. On success it stores the
 * credentials, session and user id in one edit before passing the reply on, so the handler already
 * sees isSignin as true. autoSignin replays the stored credentials through signin. CloudUtils also
 * reads getSession to attach the session cookie to every request.
 */
package com.wellebex.medclientengine.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * The signed-in user: type, stored credentials and the session the cloud handed out.
 */
public class UserManager {
    private static final String PREFS = "user";

    public static int getUserType(Context context) {
        // Defaults to 0 until setUserType has stored a value.
        return prefs(context).getInt("user_type", 0);
    }

    public static void setUserType(Context context, int type) {
        prefs(context).edit().putInt("user_type", type).apply();
    }

    public static boolean isSignin(Context context) {
        // Signed in means only that a session string is stored. No method here removes it, and a
        // failed signin leaves the old one in place.
        return getSession(context) != null;
    }

    public static String getSession(Context context) {
        return prefs(context).getString("session", null);
    }

    public static String getUserId(Context context) {
        return prefs(context).getString("user_id", null);
    }

    /** Signs in with phone and password; success stores them with the session and user id. */
    public static void signin(final Context context, final String phone, final String password,
            final JsonResultHandler handler) {
        JSONObject entity = new JSONObject();
        JsonUtils.put(entity, "phone", phone);
        JsonUtils.put(entity, "password", password);
        JSONObject jsonReq = new JSONObject();
        JsonUtils.put(jsonReq, "request_type", "signin");
        JsonUtils.put(jsonReq, "request_entity", entity);
        // No progress dialog is shown. Any session already stored goes out with this request too,
        // since sendRequests reads it at call time.
        CloudUtils.sendRequests(context, false, jsonReq, new JsonResultHandler() {
            @Override
            protected void onSuccess(int statusCode, JSONObject json) {
                // All four keys go in one edit, so they are replaced together. Storing them before
                // sendResult lets the handler read the new session at once.
                prefs(context).edit().putString("phone", phone).putString("password", password)
                        .putString("session", JsonUtils.getStr(json, "session"))
                        .putString("user_id", JsonUtils.getStr(json, "id")).apply();
                handler.sendResult(statusCode, json);
            }

            @Override
            protected void onFailure(int statusCode, JSONObject json) {
                handler.sendResult(statusCode, json);
            }
        });
    }

    /** Signs in again with the stored credentials; without any the handler fails at once. */
    public static void autoSignin(Context context, JsonResultHandler handler) {
        String phone = prefs(context).getString("phone", null);
        String password = prefs(context).getString("password", null);
        if (phone == null || password == null) {
            JSONObject json = new JSONObject();
            JsonUtils.put(json, "msg", "没有保存的账号");
            // Status 0 is the same code sendRequests gives when no answer came, so only msg tells
            // the two cases apart.
            handler.sendResult(0, json);
        } else {
            signin(context, phone, password, handler);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
