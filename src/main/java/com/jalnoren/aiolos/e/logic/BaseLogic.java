/*
 * Tracks app usage time across start, pause and exit callbacks and turns it into uploads of the
 * cached analytics events. A single shared instance holds the session state: start and pause
 * timestamps, the new-session flag and a pending SessionTiming record. onStart opens or resumes a
 * session, while onPause and onExit close it, add the elapsed time to a persisted total and queue
 * a session event through EventLogic. postData first waits for a time sync when the server offset
 * is unknown, then bundles the cached events through ReportBuilder, posts them, and clears every
 * related cache when the server returns status "1". Separate methods persist user info and token
 * keys in preferences, and init must run before the lifecycle methods because they all use the
 * stored Context.
 */
package com.jalnoren.aiolos.e.logic;

import android.content.Context;
import android.text.TextUtils;

import com.jalnoren.aiolos.AppConfig;
import com.jalnoren.aiolos.CrashManager;
import com.jalnoren.aiolos.callback.ResponseCallback;
import com.jalnoren.aiolos.event.AccountCache;
import com.jalnoren.aiolos.event.DeviceIdManager;
import com.jalnoren.aiolos.event.EventLogic;
import com.jalnoren.aiolos.event.ModuleCache;
import com.jalnoren.aiolos.event.PageTracker;
import com.jalnoren.aiolos.event.TraceBroadcastManager;
import com.jalnoren.aiolos.track.TrackManager;
import com.jalnoren.aiolos.interfaces.IGetAppLastUseDurationListener;
import com.jalnoren.aiolos.interfaces.IRequestListener;
import com.jalnoren.aiolos.interfaces.UploadCallback;
import com.jalnoren.aiolos.interfaces.UsageListener;
import com.jalnoren.aiolos.logger.ErrorLogger;
import com.jalnoren.aiolos.module.ReportBundle;
import com.jalnoren.aiolos.module.SessionTiming;
import com.jalnoren.aiolos.module.SystemInfo;
import com.jalnoren.aiolos.http.HttpClient;
import com.jalnoren.aiolos.util.AiolosLog;
import com.jalnoren.aiolos.util.AppUtil;
import com.jalnoren.aiolos.util.NetworkUtils;
import com.jalnoren.aiolos.util.PrefsHelper;
import com.jalnoren.aiolos.util.TimeUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ⚙️ 核心业务逻辑层
 * 处理上传时机、数据聚合和用户信息管理
 */
public class BaseLogic {

    //单例模式
    private final static BaseLogic instance = new BaseLogic();

    /**
     * The instance is created at class load, so every caller gets the same object and shares its
     * session state.
     */
    public static synchronized BaseLogic getInstance() {
        return instance;
    }

    /**
     * Set by init and replaced by attachContext; every preference read and network check below
     * goes through it, so one of those two must run first.
     */
    private Context context;
    // 两次访问的时间间隔天数
    public int minInterval = Integer.MAX_VALUE;

    private String sendTimeKey = "eventlogic_sendtime";

    private boolean newSession;//是否新会话
    private boolean firstLaunch;//是否冷启动
    /**
     * Set by onStart from TimeUtils.getCurrentTime; a local of the same name inside onStart holds
     * System.currentTimeMillis instead.
     */
    private long nowTime;//当前时间
    private IGetAppLastUseDurationListener durationListener;
    // 上次使用时长存储key
    private String lastUseDurationKey = "aiolos_last_use_duration";

    //上传监听
    private IRequestListener requestListener;
    private Map<String, UsageListener> listeners = new HashMap<>();
    // 使用时长记录
    private long useDuration;
    // 会话开始时间
    private long sessionStartTime;
    // 暂停时间
    private long pauseTime;
    // 基础使用时长上传判断 true 开始记录
    private boolean baseUploadEnabled;
    // 监测会话时长记录
    private SessionTiming sessionRecord;

    private BaseLogic() {
    }

    private String appKey;
    private String appVersion;

    /**
     * init()
     * <>初始化 AppKey和 AppVersion 并重置状态</>
     */
    public void init(Context context, String appKey, String appVersion) {
        this.context = context;
        this.appKey = appKey;
        this.appVersion = appVersion;
        // Listeners registered before init are dropped here, so addListener calls belong after
        // init.
        if (listeners != null) {
            listeners.clear();
        }
        //初始化状态
        initData();
    }

    /**
     * initData()
     * <>重新初始化状态</>
     */
    private void initData() {
        // With both flags true, the next onStart runs the new-session branch along its
        // first-launch path, which fills in openType instead of calling ReportBuilder.initSession.
        firstLaunch = true;
        newSession = true;
        //当前为第一次打开，初始化数据
        AppUtil.dayCount=-1;
        // A pauseTime of zero tells onStart that this is a fresh open rather than a return from
        // the background.
        pauseTime = 0;
        sessionStartTime = 0;
        sessionRecord = null;
        // The duration listener is dropped too, so setDurationListener must follow init for
        // onStart to hand over the stored usage total.
        durationListener = null;
        AiolosLog.logDebug("BaseLogic initData");
        //初始化发送时间数据
        initSendTime();
    }

    /**
     * initSendTime()
     * <>计算保存两次访问的时间间隔</>
     *
     * @return: void
     */
    public void initSendTime() {
        // Long.MAX_VALUE is the default when nothing is stored; ReportBuilder.calculateDaysSince
        // turns the stored time and now into the day gap kept in minInterval.
        long time = PrefsHelper.getLong(context, PrefsHelper.KEY_SEND_TIME, Long.MAX_VALUE);
        long now = System.currentTimeMillis();
        minInterval = ReportBuilder.calculateDaysSince(context, now, time);
    }

    /**
     * onStart()
     * <>App启动记录使用状态</>
     */
    public void onStart() {
        //记录启动时间
        nowTime = TimeUtils.getCurrentTime();
        //判断是新打开还是回流app
        if (pauseTime != 0) {
            //回流
            sessionStartTime = nowTime;
            //计算当前暂停时长
            useDuration = sessionStartTime - pauseTime;
            // Clearing pauseTime means a second onStart without a pause in between is not counted
            // as another return.
            pauseTime = 0;
            //计算时长默认阈值
            long isNewSessionTime = TextUtils.equals(AppConfig.mode, "3") ? 1800 : 30;
            // Example: paused at 1000 and resumed at 1040 gives a gap of 40, which starts a new
            // session when mode is not "3" (limit 30) but not when mode is "3" (limit 1800).
            if (useDuration > isNewSessionTime) {
                //新启动
                newSession = true;
                //新会话重置日期计数
                AppUtil.dayCount=-1;
            }
        }
        AiolosLog.logDebug("isNewSessionFirstStartup = " + newSession);

        if (newSession) {
            if (firstLaunch) {
                // Only an openType of "0" is replaced, by the value saved under KEY_OPEN_TYPE,
                // which itself defaults to "0".
                if (TextUtils.equals("0", AppConfig.openType)) {
                    //打开方式补充
                    AppConfig.openType = PrefsHelper.getString(context, PrefsHelper.KEY_OPEN_TYPE, "0");
                }
                firstLaunch = false;
            } else {
                // New sessions after a long enough background gap ask ReportBuilder to start a
                // fresh session instead.
                ReportBuilder.initSession(context);
            }
            // The stored time defaults to 0, so the launch event is recorded unless the stored
            // value is exactly -1 and the network is up.
            long lastTime = PrefsHelper.getLong(context, PrefsHelper.KEY_LAST_TIME, 0L);
            // This local shadows the field and uses wall-clock milliseconds; it ends with the if
            // block, so the sessionStartTime assignment further down still reads the field.
            long nowTime = System.currentTimeMillis();
            AiolosLog.logDebug("lastTime = " + lastTime);
            //lastTime 不为 -1 或网络不可用时记录启动事件
            if (lastTime != -1 || !NetworkUtils.isNetworkAvailable(context)) {
                EventLogic.getInstance().recordEvent("app-83453d9998a24a0f821b456ecb907b78");
            }
            // Written after the check, so the next new session compares against this launch.
            PrefsHelper.putLong(context, PrefsHelper.KEY_LAST_TIME, nowTime);
            try {
                //写入待处理事件
                EventLogic.getInstance().writePendingEvents();
            } catch (Exception e) {
                e.printStackTrace();
            }
            //校验是否有上次使用时长数据未处理
            long lastUseDuration = PrefsHelper.getLong(context, lastUseDurationKey, 0L);
            // The total built up by onPause and flushSession is handed to the duration listener
            // once and then zeroed; when no listener is set, the total is still cleared.
            if (lastUseDuration > 0 && durationListener != null) {
                durationListener.receive(lastUseDuration);
            }
            //清除上次使用时长数据
            if (lastUseDuration > 0) {
                PrefsHelper.putLong(context, lastUseDurationKey, 0L);
            }
        }

        // sessionStartTime is still 0 only on the first start after init, because a return from
        // the background has already set it above.
        if (sessionStartTime == 0) {
            sessionStartTime = nowTime;
        }
        // A record left from an earlier start is kept, so one record covers the session until
        // onPause or flushSession uploads it and sets it to null.
        if (sessionRecord == null) {
            sessionRecord = new SessionTiming();
        }
        // useDuration here is the background gap measured above, or whatever value it last held
        // when no return was measured, not the time spent in the app.
        if (AppUtil.isFirstInSession(context)) {
            //通知监听
            notifyListenersOnStart(useDuration);
        }
        // Cleared only after the listeners have seen it, so later reportState calls in the same
        // session get false.
        newSession = false;
    }

    /**
     * onPause()
     * <>App暂停记录使用时长，做其他数据操作</>
     */
    public void onPause() {
        // Reset first, so a pause while the app still counts as active leaves pauseTime at 0 and
        // the next onStart does not treat it as a return.
        pauseTime = 0;
        if (!AppUtil.isActive(context)) {
            try {
                pauseTime = TimeUtils.getCurrentTime();
                // Example: a session started at 1000 and paused at 1600 gives 600, which is added
                // to the stored total and set on the record.
                long duration = pauseTime - sessionStartTime;
                notifyListenersOnUpdate(duration);
                //存储使用时长
                long usedDuration = PrefsHelper.getLong(context, lastUseDurationKey, 0L);
                usedDuration += duration;
                PrefsHelper.putLong(context, lastUseDurationKey, usedDuration);
                if (sessionRecord != null) {
                    sessionRecord.setStartTime(sessionStartTime);
                    sessionRecord.setSource(AppConfig.openType);
                    sessionRecord.setEventId("app-234e475b42244c488f7b7c6c6a16dc6c");
                    sessionRecord.setDuration(duration);
                    //存储基础上传标记
                    recordLongUsage(duration);
                    sessionRecord.setActive(true);
                    //上传会话数据
                    uploadSessionRecord();
                    // Nulling the record makes onStart build a new one and stops flushSession from
                    // uploading the same session again.
                    sessionRecord = null;
                }
                // sendType 2 marks uploads that follow a move to the background.
                postData(2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * onExit()
     * <>退出监测上传所有数据</>
     */
    public void onExit() {
        AiolosLog.logDebug("onExit");
        //退出监测，上传session
        flushSession(true);
        // Requires both a network connection and a device id; postDataSafely checks the device id
        // again before sending.
        if (!canPostData()) {
            return;
        }
        try {
            postData(3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * canPostData()
     * <>校验是否可以上传数据到服务器</>
     */
    private boolean canPostData() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return false;
        }

        if (!DeviceIdManager.getInstance().hasDeviceId()) {
            //确保上传数据时，deviceId 必须存在
            return false;
        }

        return true;

    }

    /**
     * flushSession() 更新使用时长
     */
    private void flushSession(boolean isExit) {
        // After a pause into the background, onPause has already stored the time up to pauseTime,
        // so none is added again.
        long duration = pauseTime != 0 ? 0 : TimeUtils.getCurrentTime() - sessionStartTime;
        // Setting pauseTime makes a following onStart treat the app as returning from the
        // background and measure the gap from this moment.
        pauseTime = TimeUtils.getCurrentTime();
        notifyListenersOnFlush(duration);
        // Example: started at 500 and flushed at 800 with no earlier pause adds 300 to the stored
        // total, and a second flush before onStart adds 0 because pauseTime is now set.
        long usedDuration = PrefsHelper.getLong(context, lastUseDurationKey, 0L);
        usedDuration += duration;
        PrefsHelper.putLong(context, lastUseDurationKey, usedDuration);
        //判断sessionRecord 不为空
        if (sessionRecord != null) {
            sessionRecord.setStartTime(sessionStartTime);
            sessionRecord.setSource(AppConfig.openType);
            sessionRecord.setEventId("app-234e475b42244c488f7b7c6c6a16dc6c");
            sessionRecord.setDuration(duration);
            // Only the exit path sets the long-usage flag here.
            if (isExit) {
                //存储基础上传标记
                recordLongUsage(duration);
            }
            sessionRecord.setActive(true);
            //上传会话数据
            uploadSessionRecord();
            sessionRecord = null;
        }
    }


    /**
     * addListener()
     * <>添加启动事件、活跃事件和长时间使用监听者</>
     */
    public void addListener(UsageListener l) {
        // Listeners are keyed by class name, so adding a second listener of the same class
        // replaces the first.
        String key = l.getClass().getName();
        listeners.put(key, l);
    }

    /**
     * notifyListenersOnStart()
     * <>通知启动事件监听者</>
     */
    private void notifyListenersOnStart(long duration) {
        // Each listener gets the current newSession flag, which onStart clears only after this
        // call.
        if (listeners != null && listeners.size() > 0) {
            Iterator<Map.Entry<String, UsageListener>> it = listeners.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, UsageListener> entry = it.next();
                UsageListener value = entry.getValue();
                value.reportEvent(newSession, duration, AppConfig.openType);
            }
        }
    }

    /**
     * notifyListenersOnUpdate()
     * <>通知活跃事件监听者</>
     */
    private void notifyListenersOnUpdate(long duration) {
        if (listeners != null && listeners.size() > 0) {
            Iterator<Map.Entry<String, UsageListener>> it = listeners.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, UsageListener> entry = it.next();
                UsageListener value = entry.getValue();
                // After any onStart, newSession is already false here, because onStart clears it
                // at its end.
                value.reportState(newSession, duration);
            }
        }
    }

    /**
     * notifyListenersOnFlush()
     * <>通知关闭事件监听者</>
     */
    private void notifyListenersOnFlush(long duration) {
        if (listeners != null && listeners.size() > 0) {
            Iterator<Map.Entry<String, UsageListener>> it = listeners.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, UsageListener> entry = it.next();
                UsageListener value = entry.getValue();
                value.reportLastUse(duration);
            }
        }
    }

    /**
     * @return void
     * @function recordLongUsage()
     * <> 记录基础上传标记</>
     */
    private void recordLongUsage(long duration) {
        // The flag only applies after attachContext has switched base uploads on.
        if (!baseUploadEnabled) {
            return;
        }
        // Example: a duration of 11 stores "1" under base_u_n and 10 does not; nothing here ever
        // clears the flag.
        if (duration > 10) {
            PrefsHelper.putString(context, "base_u_n", "1");
        }
    }


    /**
     * @return void
     * @function uploadSessionRecord()
     * 将监测的session时长数据加入事件并写入
     */
    private void uploadSessionRecord() {
        // Callers set the record active just before calling, so this returns early only when there
        // is no record.
        if (sessionRecord == null || !sessionRecord.isActive()) {
            return;
        }
        SystemInfo systemInfo = new SystemInfo();
        systemInfo.setEventId(sessionRecord.getEventId());
        systemInfo.setEventTime(sessionRecord.getStartTime() + "");
        // The session id field carries the open source, AppConfig.openType, as the callers set it
        // on the record.
        systemInfo.setSessionId(sessionRecord.getSource());
        systemInfo.setDuration(sessionRecord.getDuration() + "");
        systemInfo.setEventType("10");
        systemInfo.setAppVersion(AppConfig.versionName);
        // The event is persisted right away, so it is kept on disk even if the process ends before
        // an upload.
        EventLogic.getInstance().addEvent(systemInfo);
        try {
            //写入待处理事件
            EventLogic.getInstance().writePendingEvents();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * @param context
     * @return void
     * @function attachContext()
     * 配置基础上传开关
     */
    public void attachContext(Context context) {
        // This replaces the Context from init as well as enabling the long-usage flag, so passing
        // a different Context changes where all preferences are read and written.
        this.context = context;
        //开启基础上传
        this.baseUploadEnabled = true;

    }

    /**
     * @param durationListener
     * @return void
     * @function setDurationListener()
     * 上次使用时间监听
     */
    public void setDurationListener(IGetAppLastUseDurationListener durationListener) {
        this.durationListener = durationListener;
    }

    /**
     * @param listener
     * @return void
     * @function setRequestListener()
     * 上传成功、失败监听
     */
    public void setRequestListener(IRequestListener listener) {
        this.requestListener = listener;
    }


    /**
     * postData()
     * <>上传聚合之后的数据</>
     *
     * @return: void
     */
    private void postData(final int sendType) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }

        AiolosLog.logDebug("postData " + sendType);
        // Long.MAX_VALUE means no server time offset is known yet; a prepare request runs first,
        // and the upload goes ahead whether it succeeds or fails.
        if (AppConfig.serverTimeDiff == Long.MAX_VALUE) {
            HttpClient.prepareRequest(context, "AIOLOS_PROCESS", new HttpClient.ProcessCallback() {
                @Override
                public void onSuccess() {
                    postDataSafely(sendType);
                }

                @Override
                public void onFailure() {
                    postDataSafely(sendType);
                }
            });
        } else {
            postDataSafely(sendType);
        }
    }

    /**
     * @function postDataSafely()
     * <p>
     * 上传聚合之后的数据
     *
     * @return: void
     */
    private void postDataSafely(int sendType) {
        try {
            // Without a device id nothing is sent, and the events stay cached for a later attempt.
            if (!DeviceIdManager.getInstance().hasDeviceId()) {
                return;
            }

            sendData(sendType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @function sendData()
     * <>组装数据并发送</>
     *
     * @return: void
     **/
    private void sendData(int sendType) {
        String url = HttpClient.getUrl();
        // An empty upload URL or an empty event queue ends the attempt before any request is made.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        ErrorLogger.logStep("AIOLOS_PROCESS", "开始");
        //获取事件队列
        List<String> eventQueue = EventLogic.getInstance().getCachedEvents();
        if (eventQueue.isEmpty()) {
            return;
        }

        //创建上传数据对象
        ReportBundle reportBundle = ReportBuilder.createReportInfo(context);
        // The bundle carries the cached events as its tags, and buildPayload encrypts it before
        // posting.
        reportBundle.setTags(eventQueue);
        String payload = buildPayload(reportBundle, true);
        AiolosLog.logTagged("拆包", "发送及时数据开始");
        doPost(sendType, payload, null);
        AiolosLog.logTagged("拆包", "发送及时数据结束");
    }

    /**
     * sendType 5 stops after notifying the callback and leaves the caches alone; every other type
     * clears all caches on status "1", and type 4 also restores the default crash handler whether
     * the post succeeds or fails.
     */
    private void doPost(final int sendType, String payload, UploadCallback callback) {
        if (requestListener != null) {
            requestListener.start();
        }
        Map<String, String> postParams = new HashMap<>();
        // The whole payload goes as a single form field named data.
        postParams.put("data", payload);
        ReportBuilder.postReport("AIOLOS_PROCESS", postParams, new ResponseCallback() {
            @Override
            public void onFailure(String errorMessage) {
                if (requestListener != null) {
                    // On transport failure the listener receives the default locale's country code
                    // in place of a status.
                    requestListener.failed(Locale.getDefault().getCountry());
                }
                handleCrashState(sendType);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    String responseStr = response.body().string();
                    JSONObject jsonObject = new JSONObject(responseStr);
                    // getString throws when status is missing, and the catch below rethrows that
                    // exception.
                    String status = jsonObject.getString("status");

                    if (!TextUtils.equals("1", status)) {
                        ErrorLogger.logError("AIOLOS_PROCESS", "1007");
                        if (requestListener != null) {
                            requestListener.failed(status);
                        }
                        handleCrashState(sendType);
                        return;
                    }

                    if (requestListener != null) {
                        requestListener.success();
                    }
                    if (sendType == 5) {
                        if (callback != null) {
                            callback.notifyDone();
                        }
                        return;
                    }
                    //上传成功，清除缓存
                    clearCache();
                    ErrorLogger.logStep("AIOLOS_PROCESS", "成功");
                    handleCrashState(sendType);
                    // While no server time offset is known, the successful response is also passed
                    // to HttpClient.handleResponse.
                    if (AppConfig.serverTimeDiff == Long.MAX_VALUE) {
                        HttpClient.handleResponse(context, "AIOLOS_PROCESS", response, null);
                    }
                    AiolosLog.logDebug("send data end");
                } catch (Throwable e) {
                    // rethrow never returns normally; it throws the caught Throwable unchanged, so
                    // this throw statement is never reached.
                    throw rethrow(e);
                }
            }

            //原样抛出受检异常
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // The cast to the generic type is erased, so any Throwable, including a checked
                // IOException or JSONException, leaves onResponse without being wrapped.
                throw (T) thrown;
            }
        });
    }


    /**
     * @param reportBundle
     * @param encrypt
     * @return java.lang.String
     * @function buildPayload()
     * <>处理上传数据</>
     */
    public String buildPayload(ReportBundle reportBundle, boolean encrypt) {
        JSONObject jsonObject = ReportBuilder.buildReport(reportBundle, context);
        AiolosLog.logDebug("【jalnoren-aiolos】j:" + jsonObject.toString());
        // With encrypt false the plain JSON text is returned; the byte count below uses the
        // platform default charset.
        if (!encrypt) {
            return jsonObject.toString();
        }
        AiolosLog.logTagged("拆包", "handleData jsonObject 字节数 = " + jsonObject.toString().getBytes().length);
        // This encrypted and encoded text is what sendData posts.
        return ReportBuilder.encryptAndEncode(jsonObject.toString());
    }


    /**
     * @param key
     * @param value
     * @return void
     * @function saveUserToken()
     * 本地存储用户token
     */
    public void saveUserToken(String key, String value) {
        try {
            // The value is stored under the key itself, while base_u_t keeps a JSON array that
            // lists each key once.
            PrefsHelper.putString(context, key, value);
            //获取用户token数组字符串数据
            String userTokenArray = PrefsHelper.getString(context, "base_u_t", "");
            JSONArray jsonArray;
            if (TextUtils.isEmpty(userTokenArray)) {
                jsonArray = new JSONArray();
            } else {
                // Stored text that is not a JSON array throws here, and the catch then leaves the
                // index unchanged after the value has already been saved.
                jsonArray = new JSONArray(userTokenArray);
            }

            boolean isHasToken = false;
            if (jsonArray.length() == 0) {
                isHasToken = false;
            } else {
                // Example: with base_u_t holding ["a"], saving key "b" writes ["a","b"], while
                // saving "a" again only overwrites its value.
                for (int i = 0; i < jsonArray.length(); i++) {
                    String token = jsonArray.getString(i);
                    if (TextUtils.equals(key, token)) {
                        isHasToken = true;
                        break;
                    }
                }
            }
            if (!isHasToken) {
                jsonArray.put(key);
                PrefsHelper.putString(context, "base_u_t", jsonArray.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param key
     * @param value
     * @return void
     * @function savePushToken()
     * 本地存储推送token
     */
    public void savePushToken(String key, String value) {
        // Push token keys get the push_token_ prefix and are indexed in base_u_token, apart from
        // user tokens.
        String token_key = "push_token_" + key;
        try {
            PrefsHelper.putString(context, token_key, value);
            //获取推送token数组字符串数据
            String userTokenArray = PrefsHelper.getString(context, "base_u_token", "");
            JSONArray jsonArray;
            if (TextUtils.isEmpty(userTokenArray)) {
                jsonArray = new JSONArray();
            } else {
                jsonArray = new JSONArray(userTokenArray);
            }

            boolean isHasToken = false;
            if (jsonArray.length() == 0) {
                isHasToken = false;
            } else {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String token = jsonArray.getString(i);
                    if (TextUtils.equals(token_key, token)) {
                        isHasToken = true;
                        break;
                    }
                }
            }
            if (!isHasToken) {
                jsonArray.put(token_key);
                PrefsHelper.putString(context, "base_u_token", jsonArray.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param key
     * @param info
     * @return void
     * @function saveUserInfo()
     * 本地存储用户包信息
     */
    public void saveUserInfo(String key, String info) {
        // Null or empty info is ignored; whitespace-only info passes, is trimmed to an empty
        // string, and is stored that way for the single-value keys.
        if (info == null || "".equals(info)) {
            return;
        }
        info = info.trim();
        // key must not be null, because a switch on a null String throws NullPointerException.
        switch (key) {
            case "bym":
                // Example: "1990-05" stores year 1990 and month 05, while "1990" alone has one
                // part and stores nothing.
                String[] dateStr = info.split("-");
                if (dateStr.length > 1) {
                    String year = dateStr[0];
                    String month = dateStr[1];
                    PrefsHelper.putString(context, "base_u_y", year);
                    PrefsHelper.putString(context, "base_u_m", month);
                }
                break;
            case "bsx":
                PrefsHelper.putString(context, "base_u_s", info);
                break;
            case "bag":
                PrefsHelper.putString(context, "base_u_g", info);
                break;
            case "uct":
                PrefsHelper.putString(context, "base_u_c", info);
                break;
            default:
                break;
        }
    }

    /**
     * @param key
     * @return void
     * @function clearUserInfo()
     * <>根据具体key清除用户包信息</>
     */
    public void clearUserInfo(String key) {
        // As in saveUserInfo, a null key throws NullPointerException at the switch.
        switch (key) {
            case "bym":
                PrefsHelper.putString(context, "base_u_y", "");
                PrefsHelper.putString(context, "base_u_m", "");
                break;
            case "bsx":
                PrefsHelper.putString(context, "base_u_s", "");
                break;
            case "bag":
                PrefsHelper.putString(context, "base_u_g", "");
                break;
            // tag only empties the key index in base_u_t; the values saved under each key stay in
            // preferences.
            case "tag":
                PrefsHelper.putString(context, "base_u_t", "");
                break;
            case "uct":
                PrefsHelper.putString(context, "base_u_c", "");
                break;
            default:
                break;
        }
    }

    /**
     * @param sendType 上传类型
     * @return void
     * @function handleCrashState()
     * <>上传类型为 4 时恢复默认异常处理</>
     */
    private void handleCrashState(int sendType) {
        if (sendType != 4) {
            return;
        }
        // Restores the default uncaught exception handler once a type 4 upload has finished,
        // whether it succeeded or failed.
        CrashManager.get().defaultUnCaughtExceptionHandler();
    }

    /**
     * clearCache()
     * <>上传聚合之后的数据成功之后，清除所有缓存文件</>
     */
    private void clearCache() {
        // Runs only after a successful upload; each cache that fed the report is emptied, so the
        // same data is not sent again.
        EventLogic.getInstance().clear();
        //上传数据成功之后，清除埋点相关缓存
        ModuleCache.getInstance().clearCache();
        //上传数据成功之后，清除用户信息相关缓存
        AccountCache.getInstance().deleteCacheFile();
        //上传数据成功之后，清除跟踪相关缓存
        TrackManager.getInstance().clearTrackFile();
        //上传跟踪数据成功之后，清除上传标记
        TraceBroadcastManager.getInstance().deleteMarkFile();
        //上传数据成功，清除页面缓存
        PageTracker.getInstance().deleteCacheFile();
        //上传埋点成功，清除SDK异常缓存
        CrashManager.get().clearCrashCache();
        AiolosLog.logDebug("baselogic clearCache");
    }
}
