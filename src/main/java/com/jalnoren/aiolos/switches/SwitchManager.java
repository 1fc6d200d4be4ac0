/*
 * Holds the switches for page tracking, crash, ANR and app info collection, starting from saved
 * values and refreshing them from the server. init builds a SwitchConfig from preferences and
 * then, if the network is up, asks SwitchFetcher for fresh values. The reply updates both the
 * in-memory config and preferences, so the next start begins from the last values received. Until
 * init runs, getConfig returns null and isCrashSwitchOn reports false.
 */
package com.jalnoren.aiolos.switches;

import android.content.Context;
import android.text.TextUtils;

import com.jalnoren.aiolos.AppConfig;
import com.jalnoren.aiolos.callback.ResponseCallback;
import com.jalnoren.aiolos.util.AiolosLog;
import com.jalnoren.aiolos.util.NetworkUtils;
import com.jalnoren.aiolos.util.PrefsHelper;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * <p>开关管理类，外部通过该类访问SwitchConfig类<p>
 */
public class SwitchManager {

    private static final SwitchManager INSTANCE = new SwitchManager();

    /**
     * Created lazily by getFetcher on first fetch.
     */
    private SwitchFetcher fetcher;

    private SwitchConfig config;

    private SwitchManager() {
    }

    public synchronized static SwitchManager getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化
     */
    public void init(Context context, String appId, String packageName) {
        try {
            // config is assigned before the fetch starts, so the reply callback has an object to
            // update.
            config = new SwitchConfig(context);
            // 后台请求开关
            fetchSwitches(context, appId);
        } catch (Exception e) {
            // Setup errors are only printed; config then keeps its previous value, null on the
            // first call.
            e.printStackTrace();
        }
    }

    public SwitchConfig getConfig() {
        return config;
    }

    public boolean isCrashSwitchOn() {
        if (getConfig() == null) {
            return false;
        }
        return getConfig().crashSwitch;
    }

    private void fetchSwitches(final Context context, String appid) {
        // Offline at init means no request and no retry here; the saved values stay in force.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        getFetcher().requestSwitches(appid, new ResponseCallback() {
            @Override
            public void onSuccess(Response response) {
                try {
                    // Runs on OkHttp's callback thread; the config fields are volatile so other
                    // threads see the updates. string() reads the whole body and closes it.
                    String body = response.body().string();
                    AiolosLog.logDebug("aiolos====请求开关返回数据" + body);

                    JSONObject result = new JSONObject(body);
                    // Each switch is on only for the exact string "1"; a missing key yields an
                    // empty string and turns it off. For example {"status":"1"} turns page
                    // tracking on and the other switches off.
                    if ("1".equals(result.optString("status"))) {
                        config.pageTrackingSwitch = true;
                        PrefsHelper.putBoolean(context, "SwitchBean_pageTrackingSwitch", true);
                    } else {
                        config.pageTrackingSwitch = false;
                        PrefsHelper.putBoolean(context, "SwitchBean_pageTrackingSwitch", false);
                    }
                    if ("1".equals(result.optString("crash_switch"))) {
                        config.crashSwitch = true;
                        PrefsHelper.putBoolean(context, "SwitchBean_crashSwitch", true);
                    } else {
                        config.crashSwitch = false;
                        PrefsHelper.putBoolean(context, "SwitchBean_crashSwitch", false);
                    }

                    if ("1".equals(result.optString("anrSwitch"))) {
                        config.anrSwitch = true;
                        PrefsHelper.putBoolean(context, "SwitchBean_anrSwitch", true);
                    } else {
                        config.anrSwitch = false;
                        PrefsHelper.putBoolean(context, "SwitchBean_anrSwitch", false);
                    }

                    // In mode "3" app_collect is ignored, leaving appInfoCollect as the
                    // constructor forced it, false.
                    if (!"3".equals(AppConfig.mode)) {
                        if ("1".equals(result.optString("app_collect"))) {
                            config.appInfoCollect = true;
                            PrefsHelper.putBoolean(context, "SwitchBean_appInfoCollect", true);
                        } else {
                            config.appInfoCollect = false;
                            PrefsHelper.putBoolean(context, "SwitchBean_appInfoCollect", false);
                        }
                    }

                } catch (Throwable th) {
                    // Parse errors such as JSONException are rethrown unchanged on the callback
                    // thread; switches set before the failure keep their new values.
                    throw rethrow(th);
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failed request only logs; saved and in-memory values remain.
                AiolosLog.logDebug("aiolos请求开关失败 msg = " + msg);
            }
        });
    }

    private SwitchFetcher getFetcher() {
        if (fetcher == null) {
            fetcher = new SwitchFetcher();
        }
        return fetcher;
    }

    // 原样抛出异常（包括受检异常），不做包装
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Same erasure trick as in SwitchFetcher: the original Throwable escapes unwrapped.
        throw (T) thrown;
    }

    /**
     * <p>开关配置类，其属性初回使用本地保存的值，有开关请求成功后更新<p>
     */
    public static class SwitchConfig {

        /**
         * 页面追踪开关 默认false
         */
        public volatile boolean pageTrackingSwitch = false;

        /**
         * 崩溃上传开关 默认false
         */
        public volatile boolean crashSwitch = false;

        /**
         * ANR上传开关 默认false
         */
        public volatile boolean anrSwitch = false;


        /**
         * 应用信息采集开关
         */
        public volatile boolean appInfoCollect;


        /**
         * Each field starts from its saved preference and is false when nothing was stored.
         */
        public SwitchConfig(Context context) {
            pageTrackingSwitch = PrefsHelper.getBoolean(context, "SwitchBean_pageTrackingSwitch", false);
            crashSwitch = PrefsHelper.getBoolean(context, "SwitchBean_crashSwitch", false);
            anrSwitch = PrefsHelper.getBoolean(context, "SwitchBean_anrSwitch", false);
            appInfoCollect = PrefsHelper.getBoolean(context, "SwitchBean_appInfoCollect", false);


            //设备类型为 3 时强制关闭应用信息采集
            if (TextUtils.equals(AppConfig.mode, "3")) {
                appInfoCollect = false;
            }
        }
    }
}
