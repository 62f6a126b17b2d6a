/*
 * Static settings helper with two sources. Values built into the app are read as resources by
 * name, through UrlConfig.setting or getIdentifier. Other values are kept in two private
 * preference files: version_params holds overrides for integer resources, and app_config holds the
 * last patient chosen for fees, hospital fees and reports.
 */
package com.wellebex.medclientengine.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

import com.wellebex.medclientengine.manager.UserManager;
import com.wellebex.medutilities.JsonUtils;
import com.wellebex.medutilities.LogUtils;

import org.json.JSONObject;

/**
 * The app's settings: the build's values in res/values/config.xml, and what the app remembers in
 * its preferences.
 */
public class AppConfig {
    private static final String PREFS = "app_config";
    /** A value stored here overrides the build's default for that version parameter. */
    private static final String VERSION_PARAMS = "version_params";

    public static void init(Context context) {
        // Lets the shared WebView cookie store accept cookies, which synCookies relies on.
        CookieManager.getInstance().setAcceptCookie(true);
    }

    /** The local version (versionCode), sent with the upgrade check. */
    public static int getUpgradeVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            LogUtils.logError("AppConfig", e.toString());
            // If the package info cannot be read, the version falls back to 0.
            return 0;
        }
    }

    /** The local version that the server's curUpVersion is compared with. */
    public static int getServerVersion(Context context) {
        // Returns the same versionCode as the upgrade version, so both comparisons use one local
        // number.
        return getUpgradeVersion(context);
    }

    public static String getHospitalID(Context context) {
        return UrlConfig.setting(context, "hospital_id");
    }

    /** Hands the session to the WebView, so pages loaded from url carry it. */
    public static void synCookies(Context context, String url) {
        String session = UserManager.getSession(context);
        if (session != null) {
            // Sets a cookie named sid for this url; with no session nothing is written.
            CookieManager.getInstance().setCookie(url, "sid=" + session);
        }
    }

    public static int versionParamInteger(Context context, String name) {
        // The integer resource must exist even when a stored value overrides it, because
        // getInteger is evaluated as the fallback before getInt runs; a missing name gives id 0
        // and throws.
        int id = context.getResources().getIdentifier(name, "integer", context.getPackageName());
        return context.getSharedPreferences(VERSION_PARAMS, Context.MODE_PRIVATE)
                .getInt(name, context.getResources().getInteger(id));
    }

    public static boolean isConsultationEnabled(Context context) {
        // Only a value of exactly 1 enables consultation.
        return versionParamInteger(context, "consultation") == 1;
    }

    public static String getLastFeePatient(Context context) {
        // Returns the stored JSON text, or an empty string if nothing was saved.
        return prefs(context).getString("last_fee_patient", "");
    }

    public static void setLastFeePatient(Context context, String name, String card) {
        setPatient(context, "last_fee_patient", name, card);
    }

    public static String getLastFeeHospitalPatient(Context context) {
        return prefs(context).getString("last_fee_hospital_patient", "");
    }

    public static void setLastFeeHospitalPatient(Context context, String name, String card) {
        setPatient(context, "last_fee_hospital_patient", name, card);
    }

    public static String getLastReportPatient(Context context) {
        return prefs(context).getString("last_report_patient", "");
    }

    public static void setLastReportPatient(Context context, String name, String card) {
        setPatient(context, "last_report_patient", name, card);
    }

    private static void setPatient(Context context, String key, String name, String card) {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "name", name);
        JsonUtils.put(json, "card", card);
        // Stored as a JSON object with name and card; apply writes in the background, and a new
        // save replaces the previous patient under that key.
        prefs(context).edit().putString(key, json.toString()).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
