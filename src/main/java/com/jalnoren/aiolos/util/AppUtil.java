/*
 * Static app-state helpers. onEnter and onExit keep a count of active entries, which drives
 * isActive and the first-entry flag. getDayCount measures the calendar days since the timestamp
 * stored in preferences and replaces that timestamp on each computation. isBackgroundRestricted
 * relies on a foreground check that needs an interactive screen and a foreground process named
 * after the package.
 */
package com.jalnoren.aiolos.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import java.util.Calendar;
import java.util.List;

public class AppUtil {
    private static int activeCount;
    private static boolean firstInSession;
    /**
     * A value of -1 means not yet computed for this session, and init resets it to that.
     */
    public static int dayCount = -1;

    public static boolean isActive(Context context) {
        return activeCount > 0;
    }

    public static boolean isFirstInSession(Context context) {
        return firstInSession;
    }

    //初始化
    public static void init() {
        AiolosLog.logDebug("AppUtil init");
        activeCount = 0;
        firstInSession = false;
        dayCount = -1;
    }

    //进入
    public static void onEnter() {
        firstInSession = false;

        if (activeCount == 0) {
            // Only an entry made while the count is zero starts a session, and each later entry
            // clears the flag.
            firstInSession = true;
        }

        activeCount++;
    }

    //退出
    public static void onExit() {
        activeCount--;
    }

    //上次记录时间至今相隔的天数(按日期计算)
    public static String getDayCount(Context context) {
        // A computed -1 is not cached, so the next call computes again and overwrites the stored
        // timestamp once more.
        if (dayCount != -1) {
            return "" + dayCount;
        }
        dayCount = computeDayCount(context);
        return "" + dayCount;
    }

    private static int computeDayCount(Context _context) {
        if (_context == null) {
            return -1;
        }

        long oldTime = PrefsHelper.getLong(_context, PrefsHelper.dayCountKey, -1L);
        long curTime = System.currentTimeMillis();
        // The current time is stored before the checks, so every computation resets the reference
        // point for the next one.
        PrefsHelper.putLong(_context, PrefsHelper.dayCountKey, curTime);

        if (oldTime == 0) {
            //刚装时长默认0
            return 0;
        } else if (curTime < oldTime) {
            //倒叙保护
            return -1;
        }

        // Adding one makes a record made earlier on the same calendar day count as 1, not 0.
        return daysBetween(oldTime, curTime) + 1;
    }

    public static int daysBetween(long startMillis, long endMillis) {
        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(startMillis);
        Calendar endDate = Calendar.getInstance();
        endDate.setTimeInMillis(endMillis);
        // The gap is taken on the wall clock, so a daylight-saving change does not shift it.
        int betweenDays = (int) ((endMillis + endDate.get(Calendar.DST_OFFSET) - startMillis
                - startDate.get(Calendar.DST_OFFSET)) / (1000 * 3600 * 24));
        // Moving the end date back by the whole days plus one, then comparing the day of month
        // with the start, detects an extra midnight crossed. For example, 23:00 on the 1st to
        // 01:00 on the 2nd gives 0 whole days, and stepping back lands on the 1st, so the result
        // is 1.
        endDate.add(Calendar.DAY_OF_MONTH, -betweenDays);
        endDate.add(Calendar.DAY_OF_MONTH, -1);
        int endDayNew = endDate.get(Calendar.DAY_OF_MONTH);
        if (startDate.get(Calendar.DAY_OF_MONTH) == endDayNew) {
            betweenDays = betweenDays + 1;
        }

        return betweenDays;
    }

    //检测app是否在前台
    private static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }

        List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();

        if (appList == null) {
            return false;
        }

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            return false;
        }

        boolean interactive;
        // isInteractive is used above SDK 19, and isScreenOn on older releases.
        if (Build.VERSION.SDK_INT > 19) {
            interactive = pm.isInteractive();
        } else {
            interactive = pm.isScreenOn();
        }

        if (!interactive) {
            return false;
        }

        Context appContext = context.getApplicationContext();
        String packageName = appContext.getPackageName();
        for (ActivityManager.RunningAppProcessInfo running : appList) {
            // A match needs the process named after the package at foreground importance.
            if (running.processName.equals(packageName) && running.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }

    //apk后台运行是否被限制(安卓8.0以上)
    public static boolean isBackgroundRestricted(Context _context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }

        if (isAppInForeground(_context)) {
            return false;
        }

        // From Android O onward, any state that is not foreground, including a screen that is off,
        // counts as restricted.
        return true;
    }
}
