package com.jalnoren.aiolos;

import android.content.Context;
import android.util.Log;

import com.jalnoren.aiolos.event.BackupWriter;
import com.jalnoren.aiolos.switches.SwitchManager;
import com.jalnoren.aiolos.util.FileUtil;
import com.jalnoren.aiolos.util.TimeUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Crash records: caught errors handed over by the client and uncaught exceptions, each kept with
 * the screen and sprite shown last, in a cache file that the report sends under "crash".
 */
public class CrashManager implements Thread.UncaughtExceptionHandler {
    private static final CrashManager instance = new CrashManager();

    private File cacheFile;
    private Thread.UncaughtExceptionHandler previousHandler;
    private String screenName = "";
    private String spriteName = "";

    public static synchronized CrashManager get() {
        return instance;
    }

    private CrashManager() {
    }

    /**
     * Opens the cache file and installs the handler, which hands every exception on to the one it
     * replaced.
     */
    public void init(Context context) {
        try {
            cacheFile = FileUtil.getOrCreateFile(context, "crash.cache");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /**
     * Puts back the handler that init replaced.
     */
    public void defaultUnCaughtExceptionHandler() {
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        saveCrash("java", Log.getStackTraceString(throwable));
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }

    public void viewActivating(String screenName, String spriteName) {
        this.screenName = screenName;
        this.spriteName = spriteName;
    }

    /**
     * Adds one crash record while the crash switch is on.
     */
    public void saveCrash(String type, String trace) {
        if (!SwitchManager.getInstance().isCrashSwitchOn() || cacheFile == null) {
            return;
        }
        try {
            JSONObject crash = new JSONObject();
            crash.put("ctp", type);
            crash.put("ctr", trace);
            crash.put("csn", screenName);
            crash.put("csp", spriteName);
            crash.put("ctm", TimeUtils.getCurrentTime());
            crash.put("eud", AppConfig.sessionId);
            BackupWriter.getInstance().saveData(cacheFile, crash.toString(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JSONArray readCrashDataFromCache() throws Exception {
        JSONArray crashes = new JSONArray();
        ArrayList<String> lines = FileUtil.readLinesFiltered(cacheFile);
        if (lines != null) {
            for (String line : lines) {
                crashes.put(new JSONObject(line));
            }
        }
        return crashes;
    }

    public void clearCrashCache() {
        try {
            FileUtil.clearFile(cacheFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
