/*
 * Debug logging that is switched on by a system property, read once and cached in static flags.
 * Both log methods log only when that flag is set, and always at error level.
 */
package com.jalnoren.aiolos.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

/**
 * Log工具类
 */
public class AiolosLog {
    private static boolean debugEnabled = false;
    private static boolean debugChecked = false;

    public static String getSystemProperty(@NonNull String key) {
        try {
            if (TextUtils.isEmpty(key)) {
                return null;
            }
            return AndroidIdUtil.getProperty(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static boolean isDebugEnabled() {
        // The first result is kept for the life of the process, so later changes to the property
        // have no effect.
        if (debugChecked) {
            return debugEnabled;
        }

        debugEnabled = false;

        try {
            String writeState = getSystemProperty("debug.jalnoren.device");

            // Only "all" or "aiolos" enable logging, while a missing property, any other value or
            // a failure leaves it off.
            if (writeState != null && (writeState.equals("all") || writeState.equals("aiolos"))) {
                debugEnabled = true;
            }
        } catch (Exception e) { //错误忽略即可
            e.printStackTrace();
        }

        debugChecked = true;

        return debugEnabled;
    }

    public static void logDebug(String logText) {
        if (!isDebugEnabled()) {
            return;
        }

        Log.e("Aiolos", logText);
    }

    public static void logTagged(String strTag, String logText) {
        if (!isDebugEnabled()) {
            return;
        }

        if (TextUtils.isEmpty(strTag)) {
            return;
        }

        // Messages with an empty tag are dropped.
        Log.e(strTag, logText);
    }
}
