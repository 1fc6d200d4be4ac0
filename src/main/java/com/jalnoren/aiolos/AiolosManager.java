/*
 * Keeps one shared instance that loads the app's manifest meta-data into static AppConfig fields
 * and then starts each tracking, caching and logging singleton with those values. After init, most
 * public methods forward to one manager, while the lifecycle calls run several flushes across
 * managers in a fixed order. AppConfig is the shared state: readSettings fills it, setters such as
 * setAppKey, recordLogin and setAppVersion overwrite it, and managers receive its values as init
 * arguments. Methods that read or write preferences use the context kept by init, so init has to
 * run before startup, saveUserProperty, setUserProperty and setSource.
 */
package com.jalnoren.aiolos;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalnoren.aiolos.e.logic.BaseLogic;
import com.jalnoren.aiolos.event.AccountCache;
import com.jalnoren.aiolos.event.CacheConfig;
import com.jalnoren.aiolos.event.CollectStore;
import com.jalnoren.aiolos.event.DeviceIdManager;
import com.jalnoren.aiolos.event.EventConfig;
import com.jalnoren.aiolos.event.EventLogic;
import com.jalnoren.aiolos.event.EventTimer;
import com.jalnoren.aiolos.event.ModuleCache;
import com.jalnoren.aiolos.event.PageTracker;
import com.jalnoren.aiolos.event.TraceBroadcastManager;
import com.jalnoren.aiolos.http.HttpClient;
import com.jalnoren.aiolos.switches.SwitchManager;
import com.jalnoren.aiolos.track.TrackManager;
import com.jalnoren.aiolos.util.AiolosLog;
import com.jalnoren.aiolos.util.AppUtil;
import com.jalnoren.aiolos.util.PrefsHelper;

import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK's entry: starts its managers in the service's process and hands every call of
 * BridgeService and AiolosServiceImpl on to the manager that does that work.
 */
public class AiolosManager {
    /**
     * Built eagerly when the class loads, so getInstance never creates anything and always returns
     * this same object.
     */
    private static final AiolosManager instance = new AiolosManager();

    /**
     * Null until init runs; startup, saveUserProperty, setUserProperty and setSource pass it to
     * PrefsHelper or AccountCache.
     */
    private Context context;

    public static synchronized AiolosManager getInstance() {
        return instance;
    }

    private AiolosManager() {
    }

    /**
     * Reads the settings, then starts the managers: the switches before any report reads them,
     * the device id before "did" is read, and BaseLogic before its listeners, as init clears them.
     */
    public void init(Context context) {
        this.context = context;
        // Runs before any manager starts, because the calls below take AppConfig.token, channel,
        // versionName and packageName as arguments.
        readSettings(context);
        AppUtil.init();
        HttpClient.init(context);
        DeviceIdManager.getInstance().init(context);
        SwitchManager.getInstance().init(context, AppConfig.token, AppConfig.packageName);
        CacheConfig.getInstance().init(context, AppConfig.versionName, AppConfig.channel);
        EventConfig.getInstance().init(context, AppConfig.versionName, AppConfig.channel);
        BaseLogic.getInstance().init(context, AppConfig.token, AppConfig.versionName);
        BaseLogic.getInstance().attachContext(context);
        // The listener is taken from PageTracker before PageTracker's own init further down, so it
        // must be usable before that init.
        BaseLogic.getInstance().addListener(PageTracker.getInstance().getListener());
        EventLogic.getInstance().init(context, AppConfig.token, AppConfig.channel);
        AccountCache.getInstance().init(context, AppConfig.channel, AppConfig.versionName);
        ModuleCache.getInstance().init(context, AppConfig.token, AppConfig.channel);
        // userId is not one of the meta-data settings; it holds whatever recordLogin last stored
        // in AppConfig.userId.
        PageTracker.getInstance().init(context, AppConfig.token, AppConfig.userId);
        TrackManager.getInstance().init(context, AppConfig.token, AppConfig.channel);
        TraceBroadcastManager.getInstance().init(context, AppConfig.packageName, AppConfig.versionName);
        CollectStore.getInstance().init(context);
        CrashManager.get().init(context);
        AiolosLog.logDebug("AiolosManager init " + AppConfig.packageName);
    }

    /**
     * The settings are the application's meta-data in the manifest.
     */
    private void readSettings(Context context) {
        Bundle meta = null;
        // Set outside the try, so packageName is known even when the package lookups below fail.
        AppConfig.packageName = context.getPackageName();
        try {
            PackageManager pm = context.getPackageManager();
            // Both lookups share one try: if the first throws, metaData is never read and
            // versionName keeps its earlier value.
            AppConfig.versionName = pm.getPackageInfo(AppConfig.packageName, 0).versionName;
            meta = pm.getApplicationInfo(AppConfig.packageName, PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // With an empty Bundle every setting call below falls back to its default.
        if (meta == null) {
            meta = new Bundle();
        }
        AppConfig.token = setting(meta, "AIOLOS_APP_KEY", "");
        AppConfig.channel = setting(meta, "AIOLOS_CHANNEL", "");
        AppConfig.mode = setting(meta, "AIOLOS_MODE", "1");
        // Meta-data booleans come back as Boolean, whose toString gives "true" or "false"; any
        // other text parses as false.
        AppConfig.extraInfoEnabled = Boolean.parseBoolean(setting(meta, "AIOLOS_EXTRA_INFO_ENABLED", "false"));
        AppConfig.useAndroidId = Boolean.parseBoolean(setting(meta, "AIOLOS_USE_ANDROID_ID", "false"));
        AppConfig.reportUrl = setting(meta, "AIOLOS_REPORT_URL", "");
        AppConfig.activationUrl = setting(meta, "AIOLOS_ACTIVATION_URL", "");
        // The default is the field's current value, so a missing key leaves AppConfig.switchUrl
        // unchanged.
        AppConfig.switchUrl = setting(meta, "AIOLOS_SWITCH_URL", AppConfig.switchUrl);
    }

    /**
     * Manifest meta-data values may be Integer, Boolean, Float or String, so the value is read as
     * Object and turned into text. Example: AIOLOS_CHANNEL given as the integer 7 returns "7"; a
     * missing or empty value returns defValue.
     */
    private static String setting(Bundle meta, String key, String defValue) {
        Object value = meta.get(key);
        return value == null || TextUtils.isEmpty(value.toString()) ? defValue : value.toString();
    }

    // ---------------- lifecycle ----------------

    /**
     * A client's screen starts: a new session, or the current one resumed.
     */
    public void onResume() {
        BaseLogic.getInstance().onStart();
        ModuleCache.getInstance().onFrontView();
    }

    /**
     * Same work as onResume.
     */
    public void onStart() {
        onResume();
    }

    /**
     * Each tracker flushes first and BaseLogic.onPause runs last.
     */
    public void onPause() {
        TrackManager.getInstance().flushOnPause();
        EventLogic.getInstance().flushTimers();
        TraceBroadcastManager.getInstance().flushEvents();
        ModuleCache.getInstance().onBackground();
        BaseLogic.getInstance().onPause();
    }

    /**
     * After the last screen is counted out, the session's usage is stored and the report posted.
     */
    public void onStop() {
        // Unlike onPause, this uses TrackManager.flushOnStop and does not flush EventLogic's
        // timers.
        TrackManager.getInstance().flushOnStop();
        TraceBroadcastManager.getInstance().flushEvents();
        ModuleCache.getInstance().onBackground();
        BaseLogic.getInstance().onPause();
    }

    /**
     * Same work as onStop.
     */
    public void resetState() {
        onStop();
    }

    /**
     * Only flushes tracks and pauses tracing; BaseLogic is not told.
     */
    public void onDestroy() {
        TrackManager.getInstance().flushOnStop();
        TraceBroadcastManager.getInstance().pauseTracing();
    }

    /**
     * Stops tracing rather than flushing it, then ends BaseLogic with onExit.
     */
    public void onExit() {
        TrackManager.getInstance().flushOnStop();
        EventLogic.getInstance().flushTimers();
        TraceBroadcastManager.getInstance().stopTracing();
        BaseLogic.getInstance().onExit();
    }

    /**
     * Writes what the trackers hold and posts everything.
     */
    public void flushTracks() {
        // Same steps as onExit except that trace events are flushed and tracing keeps running.
        TrackManager.getInstance().flushOnStop();
        EventLogic.getInstance().flushTimers();
        TraceBroadcastManager.getInstance().flushEvents();
        BaseLogic.getInstance().onExit();
    }

    public void initSendTime() {
        BaseLogic.getInstance().initSendTime();
    }

    /**
     * Marks the first start once, then asks for the activation, which is sent once.
     */
    public void startup() {
        // A missing dayCountKey reads as -1 and marks the first start; writing 0 afterwards makes
        // later calls skip the block. If either record call throws, 0 is never written and the
        // next startup tries again.
        if (PrefsHelper.getLong(context, PrefsHelper.dayCountKey, -1L) == -1L) {
            TrackManager.getInstance().recordFirstStartup(context);
            TraceBroadcastManager.getInstance().saveFirstStartupTime(context);
            PrefsHelper.putLong(context, PrefsHelper.dayCountKey, 0L);
        }
        // Runs on every call, not only the first.
        TrackManager.getInstance().checkAndUpload();
    }

    // ---------------- events ----------------

    public void recordEvent(String eventId, String arg1, String arg2) {
        EventLogic.getInstance().recordEventWithArgs(eventId, arg1, arg2);
    }

    public void startEvent(String eventId, String arg1, String arg2) {
        // A timed event starts in EventTimer but is ended through EventLogic.finishTimedEvent in
        // endEvent.
        EventTimer.getInstance().startEvent(eventId, arg1, arg2);
    }

    public void endEvent(String eventId) {
        EventLogic.getInstance().finishTimedEvent(eventId);
    }

    public void addEvent(String eventId, String arg) {
        EventLogic.getInstance().recordEventWithArg(eventId, arg);
    }

    /**
     * An event of the logged-in user, who goes with it as its first argument.
     */
    public void addUserEvent(String eventId, String eventBean) {
        EventLogic.getInstance().recordEventWithArgs(eventId, AppConfig.userId, eventBean);
    }

    // ---------------- tracks ----------------

    public void startTrack(String trackId, String subPosition, String packageName) {
        // Same call as addTrack.
        TrackManager.getInstance().addTrack(trackId, subPosition, packageName);
    }

    public void addTrack(String trackId, String subPosition, String packageName) {
        TrackManager.getInstance().addTrack(trackId, subPosition, packageName);
    }

    public void startTrackWithMap(String trackId, String subPosition, Map params) {
        TrackManager.getInstance().addTrackWithParams(trackId, subPosition, params);
    }

    public void addTrackWithParams(String trackId, String subPosition, Map params) {
        TrackManager.getInstance().addTrackWithParams(trackId, subPosition, params);
    }

    /**
     * A track written to the cache at once.
     */
    public void recordTrack(String trackId, String subPosition, String packageName) {
        TrackManager.getInstance().addTrack(trackId, subPosition, packageName);
        // Flushing right after adding is what makes this differ from addTrack.
        TrackManager.getInstance().flushOnPause();
    }

    // ---------------- modules and pages ----------------

    public void enterModule(String moduleKey) {
        ModuleCache.getInstance().initParentModule(moduleKey);
    }

    public void exitModule(String moduleKey) {
        ModuleCache.getInstance().closeParentModule(moduleKey);
    }

    public void setCS(String key, String value) {
        ModuleCache.getInstance().setModuleParam(key, value);
    }

    public void cleanCS(String key) {
        // Clears a key by storing an empty string rather than removing it.
        ModuleCache.getInstance().setModuleParam(key, "");
    }

    public void viewActivating(String screenName, String spriteName) {
        PageTracker.getInstance().onViewActivating(screenName, spriteName);
    }

    // ---------------- crashes ----------------

    public void caughtJavaError(String trace) {
        CrashManager.get().saveCrash("java", trace);
    }

    public void caughtLuaError(String trace) {
        CrashManager.get().saveCrash("lua", trace);
    }

    public void caughtU3dError(String trace) {
        CrashManager.get().saveCrash("u3d", trace);
    }

    public void cppCrashPath(String path, String info) {
        // Example: path "/a/b" with info "sig" saves "/a/b\nsig"; empty or null info saves the
        // path alone.
        CrashManager.get().saveCrash("cpp", TextUtils.isEmpty(info) ? path : path + "\n" + info);
    }

    // ---------------- user data ----------------

    public void saveUserInfo(String key, String info) {
        BaseLogic.getInstance().saveUserInfo(key, info);
    }

    public void setTag(String key, String value) {
        BaseLogic.getInstance().saveUserToken(key, value);
    }

    public void setTofKey(String key, String value) {
        BaseLogic.getInstance().savePushToken(key, value);
    }

    public void savePushToken(String appKey, String token, String pnName) {
        // pnName becomes the key under which the token is saved.
        BaseLogic.getInstance().savePushToken(pnName, token);
    }

    public void setCustomTag(String customTag) {
        // setCustomTag, setStatus and setDeviceName each use a fixed key: "uct", "status" and
        // "device".
        BaseLogic.getInstance().saveUserInfo("uct", customTag);
    }

    public void setStatus(String status) {
        BaseLogic.getInstance().saveUserToken("status", status);
    }

    public void setDeviceName(String deviceName) {
        BaseLogic.getInstance().saveUserToken("device", deviceName);
    }

    /**
     * Stores a user property; it goes out with the next account record.
     */
    public void saveUserProperty(String key, String value) {
        // Read-modify-write of one JSON string under "user_account". Example: stored {"a":"1"}
        // plus ("b","2") stores {"a":"1","b":"2"}; an existing key is overwritten. If the stored
        // text is not valid JSON, the exception is printed and nothing is stored.
        try {
            String stored = PrefsHelper.getString(context, "user_account", "");
            JSONObject account = TextUtils.isEmpty(stored) ? new JSONObject() : new JSONObject(stored);
            account.put(key, value);
            PrefsHelper.putString(context, "user_account", account.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a user property and writes the account record with it at once.
     */
    public void setUserProperty(String key, String value) {
        saveUserProperty(key, value);
        // AccountCache is started again here before syncAccount.
        AccountCache.getInstance().init(context, AppConfig.channel, AppConfig.versionName);
        AccountCache.getInstance().syncAccount();
    }

    public void recordLogin(String userId) {
        // Set before refreshAccount so the refresh sees the new id.
        AppConfig.userId = userId;
        AccountCache.getInstance().refreshAccount();
    }

    public void setAppKey(String appKey) {
        // setAppKey and setToken both overwrite the AppConfig.token that readSettings took from
        // AIOLOS_APP_KEY.
        AppConfig.token = appKey;
    }

    public void setToken(String token) {
        AppConfig.token = token;
    }

    public void setAppVersion(String appVersion) {
        AppConfig.versionName = appVersion;
    }

    /**
     * Sets the source the app was opened from, kept for the next start.
     */
    public void setSource(String source) {
        AppConfig.openType = source;
        // Kept in memory for this process and in preferences under KEY_OPEN_TYPE.
        PrefsHelper.putString(context, PrefsHelper.KEY_OPEN_TYPE, source);
    }

    public void setGoogleAppInstanceId(String instanceId) {
        AppConfig.groupId = instanceId;
    }
}
