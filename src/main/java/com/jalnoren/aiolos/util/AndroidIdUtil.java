/*
 * Reads device identity values: the Android ID from Settings.Secure, fields of Build, and system
 * properties through reflection.
 */
package com.jalnoren.aiolos.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Device identifiers and build values, from Settings.Secure, Build and system properties.
 */
public class AndroidIdUtil {

    public static String getAndroidId(Context context) {
        // Settings.Secure.getString returns null when the setting is absent, so callers must allow
        // a null id.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getManufacturerName(Context context) {
        return Build.MANUFACTURER;
    }

    public static String getBoardName(Context context) {
        return Build.BOARD;
    }

    public static String getBootloaderVersion() {
        return Build.BOOTLOADER;
    }

    public static String getHardwareName(Context context) {
        return Build.HARDWARE;
    }

    public static String getFingerprintValue(Context context) {
        return Build.FINGERPRINT;
    }

    public static String getSdkVersion(Context context) {
        // SDK_INT is an int, turned into text: level 33 gives "33".
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * A system property, "" when it is not set.
     */
    public static String getProperty(String key) throws Exception {
        Class<?> properties = Class.forName("android.os.SystemProperties");
        // SystemProperties is not public API, so it is found by name; failing lookups or calls are
        // thrown to the caller.
        return (String) properties.getMethod("get", String.class).invoke(null, key);
    }
}
