package com.jalnoren.aiolos;

/**
 * The SDK's state shared by its managers. AiolosManager.init fills the settings from the
 * manifest's meta-data; the API calls fill the rest.
 */
public class AppConfig {
    public static final String sdkVersion = "8.81";

    /**
     * The session id; "0" until a client hands one over.
     */
    public static String sessionId = "0";
    /**
     * The app key, sent as "aky" (setting AIOLOS_APP_KEY).
     */
    public static String token = "";
    /**
     * The channel, sent as "ach" (setting AIOLOS_CHANNEL).
     */
    public static String channel = "";
    public static String packageName = "";
    public static String versionName = "";
    /**
     * The device type, sent as "dvt" (setting AIOLOS_MODE); "3" makes its own device id.
     */
    public static String mode = "1";
    /**
     * Whether the device id is the Android id (setting AIOLOS_USE_ANDROID_ID).
     */
    public static boolean useAndroidId = false;
    /**
     * Whether mode "2" sends ime, mac, aid and bti (setting AIOLOS_EXTRA_INFO_ENABLED).
     */
    public static boolean extraInfoEnabled = false;
    public static String osType = "";
    public static String deviceId = "";
    public static String bid = "";
    public static String groupId = "";
    public static String gotoUrl = "";
    public static String userId;
    public static String openType = "0";
    public static String platformVersion = "";
    /**
     * Server time minus local time in milliseconds; Long.MAX_VALUE until it is measured.
     */
    public static long serverTimeDiff = Long.MAX_VALUE;

    /**
     * Where reports and the activation are posted (settings AIOLOS_REPORT_URL and
     * AIOLOS_ACTIVATION_URL); empty posts nothing.
     */
    public static String reportUrl = "";
    public static String activationUrl = "";
    /**
     * Where the switches are fetched; the setting AIOLOS_SWITCH_URL replaces this default.
     */
    public static String switchUrl = "http://switch.kidsapp.example";
}
