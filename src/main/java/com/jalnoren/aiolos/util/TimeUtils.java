package com.jalnoren.aiolos.util;

import com.jalnoren.aiolos.AppConfig;

/**
 * Clock readings: getCurrentTime in seconds on the server's clock once HttpClient has measured
 * the difference, now in local milliseconds.
 */
public class TimeUtils {

    public static long getCurrentTime() {
        long diff = AppConfig.serverTimeDiff == Long.MAX_VALUE ? 0 : AppConfig.serverTimeDiff;
        return (System.currentTimeMillis() + diff) / 1000;
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long getVersion() {
        return now();
    }
}
