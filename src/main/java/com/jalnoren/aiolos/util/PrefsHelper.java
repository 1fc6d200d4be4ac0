package com.jalnoren.aiolos.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's preferences, all in one SharedPreferences file.
 */
public class PrefsHelper {
    private static final String PREFS_NAME = "aiolos_prefs";

    public static final String KEY_DEVICE_ID = "aiolos_device_id";
    public static final String KEY_BID = "aiolos_bid";
    public static final String KEY_LAST_TIME = "aiolos_last_time";
    public static final String KEY_OPEN_TYPE = "aiolos_open_type";
    /**
     * Time of the last initSendTime, from which BaseLogic counts the days between two visits.
     */
    public static final String KEY_SEND_TIME = "eventlogic_sendtime";
    /**
     * Time from which AppUtil counts the day count ("sty"); 0 means just installed.
     */
    public static final String dayCountKey = "aiolos_day_count";
    /**
     * The session id, as a preference and as the extra of a bind intent.
     */
    public static final String sessionIdKey = "aiolos_session_id";
    public static final String uploadDoneKey = "tracklogic_upload_done";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
