/*
 * A single click throttle shared by the whole app, with one static timestamp.
 */
package com.wellebex.medclientuikit.utils;

public class ToolUtils {
    private static long lastClickTime;

    /** True for a click within 500 ms of the last one that counted. */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // A skipped click does not move the window: clicks at 1000, 1300 and 1600 ms count, skip
        // and count.
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
