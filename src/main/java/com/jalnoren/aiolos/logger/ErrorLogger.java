package com.jalnoren.aiolos.logger;

import com.jalnoren.aiolos.util.AiolosLog;

/**
 * Logs the steps and error codes of an upload under its tag.
 */
public class ErrorLogger {

    public static void logStep(String tag, String step) {
        AiolosLog.logTagged(tag, "step: " + step);
    }

    public static void logError(String tag, String code) {
        AiolosLog.logTagged(tag, "error: " + code);
    }
}
