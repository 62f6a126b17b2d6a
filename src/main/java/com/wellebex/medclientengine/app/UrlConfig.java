/*
 * Reads cloud addresses and api paths from string resources looked up by name.
 */
package com.wellebex.medclientengine.app;

import android.content.Context;

/**
 * Addresses of the hospital cloud, read from the settings in res/values/config.xml.
 */
public class UrlConfig {

    public static String getHospitalServerUrl(Context context) {
        return setting(context, "cloud_server_url");
    }

    /** The path of an api, e.g. "fees", "survey" or "hos". */
    public static String getApiUrl(Context context, String name) {
        // For example, "fees" reads the resource api_fees.
        return setting(context, "api_" + name);
    }

    static String setting(Context context, String name) {
        // A name with no matching resource gives id 0, and getString then throws.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
