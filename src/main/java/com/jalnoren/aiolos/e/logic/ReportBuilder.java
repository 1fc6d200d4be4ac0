/*
 * Builds the JSON report that the SDK uploads, plus helpers for sending it and for session and
 * date bookkeeping. createReportInfo fills a ReportBundle from createAppInfo and createDeviceInfo
 * using AppConfig values. buildReport then passes one shared JSONObject through a fixed sequence
 * of add steps, each writing its own keys, several only when a SwitchManager switch or a stored
 * preference allows it. Tag, token and static fields read AppConfig.sessionId, so initSession must
 * run first for them to carry the current session. JSON checked exceptions are rethrown unchanged
 * through sneakyThrow rather than wrapped.
 */
package com.jalnoren.aiolos.e.logic;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.jalnoren.aiolos.AppConfig;
import com.jalnoren.aiolos.CrashManager;
import com.jalnoren.aiolos.callback.HttpCallback;
import com.jalnoren.aiolos.callback.ResponseCallback;
import com.jalnoren.aiolos.crypto.CipherUtil;
import com.jalnoren.aiolos.logger.ErrorLogger;
import com.jalnoren.aiolos.event.AccountCache;
import com.jalnoren.aiolos.event.CollectStore;
import com.jalnoren.aiolos.event.ModuleCache;
import com.jalnoren.aiolos.event.PageTracker;
import com.jalnoren.aiolos.event.TraceBroadcastManager;
import com.jalnoren.aiolos.switches.SwitchManager;
import com.jalnoren.aiolos.track.TrackManager;
import com.jalnoren.aiolos.http.HttpManager;
import com.jalnoren.aiolos.module.BuildInfo;
import com.jalnoren.aiolos.module.Credentials;
import com.jalnoren.aiolos.module.ReportBundle;
import com.jalnoren.aiolos.http.HttpClient;
import com.jalnoren.aiolos.util.AiolosLog;
import com.jalnoren.aiolos.util.AndroidIdUtil;
import com.jalnoren.aiolos.util.AppUtil;
import com.jalnoren.aiolos.util.Base64Util;
import com.jalnoren.aiolos.util.DateUtil;
import com.jalnoren.aiolos.util.KeyProvider;
import com.jalnoren.aiolos.util.PrefsHelper;
import com.jalnoren.aiolos.util.TimeUtils;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 组装log数据
 */

public class ReportBuilder {
    /**
     * 组装上传的基础数据
     */
    public static JSONObject buildReport(ReportBundle appInfo, Context context) {

        // Every step below writes into this one object in order, so a key written by a later step
        // replaces the same key from an earlier one.
        JSONObject param = new JSONObject();

        // param is non-null here, so the keys addBaseInfo writes land in this object.
        addBaseInfo(appInfo, param);    //数据拼装

        addStyleData(context, param);

        addWekData(param);

        // Unlike addBaseInfo, this step reads appInfo without a null check, so a null bundle ends
        // the build with a NullPointerException.
        addDataList(appInfo, param);

        addAccountData(param, AccountCache.getInstance().getCachedRecords());

        addParentData(param, ModuleCache.getInstance().loadModules());

        addFlowData(param);

        // Besides "utm", this step copies every tracking map entry in as a top-level key, so a map
        // key that matches an earlier field replaces that field's value.
        addUtmData(param, TraceBroadcastManager.getInstance().readEvents());

        addPageData(param, PageTracker.getInstance().loadRecords());

        addCrashData(param);

        addCollectData(param);

        addTags(context, param);

        addTokens(context, param);

        addUserInfo(context, param);

        return param;
    }

    /**
     * 拼装基础字段，如aky、did、bid、apk等
     */
    public static void addBaseInfo(ReportBundle reportInfo, JSONObject info) {

        // A null bundle writes no base keys and returns without error.
        if (reportInfo == null) return;

        if (info == null) info = new JSONObject();

        Credentials credentials = reportInfo.getCredentials();

        BuildInfo deviceInfo = reportInfo.getDeviceInfo();

        // Identifier keys go in before the base keys; addIdentifiers returns the same object it
        // was given.
        info = addIdentifiers(info, deviceInfo);

        try {
            // A bundle with null credentials or device info fails here with a
            // NullPointerException, which is rethrown.
            info.put("aky", credentials.getAppKey());
            info.put("did", deviceInfo.getDeviceId());
            info.put("bid", deviceInfo.getBid());
            info.put("dtp", deviceInfo.getManufacturer());
            // "dbr" carries the brand and model joined in createDeviceInfo, e.g. brand "Xiaomi"
            // with model "M2012" gives "Xiaomi_M2012".
            info.put("dbr", deviceInfo.getBrandModel());
            info.put("dla", deviceInfo.getBootloader());
            info.put("dre", deviceInfo.getBoard());
            info.put("dve", deviceInfo.getOsVersion());
            // "dvt" carries deviceType, which createDeviceInfo sets to AppConfig.mode.
            info.put("dvt", deviceInfo.getDeviceType());
            info.put("apk", credentials.getPackageName());
            info.put("ave", credentials.getAppVersion());
            info.put("ach", credentials.getChannel());
        } catch(Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * productType为2且开启时写入ime、mac、aid、bti(osType)
     * productType为3时写入gid
     */
    public static JSONObject addIdentifiers(JSONObject info, BuildInfo deviceInfo) {
        // Mode "2" writes its four keys only when extraInfoEnabled is also set, mode "3" writes
        // only "gid", and any other mode adds nothing. createDeviceInfo fills the four mode "2"
        // values only in that mode, which keeps the two methods in step. A null mode throws a
        // NullPointerException.
        if (AppConfig.mode.equals("2") && AppConfig.extraInfoEnabled) {
            try {
                info.put("ime", deviceInfo.getHardware());
                info.put("mac", deviceInfo.getFingerprint());
                info.put("aid", deviceInfo.getSdk());
                info.put("bti", deviceInfo.getOsType());
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }else if (AppConfig.mode.equals("3")){
            try {
                info.put("gid", AppConfig.groupId);
            }catch (Throwable e){
                throw sneakyThrow(e);
            }
        }
        return info;
    }

    /**
     * 设置用户标签信息
     */
    private static void addTags(Context context, JSONObject param) {
        try {
            JSONArray tags = buildTagArray(context);
            // No "taf" key is written when there is no stored name list, it is empty or malformed,
            // or none of the listed names has a stored value.
            if (tags != null && tags.length() != 0) {
                param.put("taf", tags);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 设置用户的Token信息
     */
    private static void addTokens(Context context, JSONObject param) {
        try {
            JSONArray tokens = buildTokenArray(context);
            // Same omission rules as "taf", applied to the stored token name list.
            if (tokens != null && tokens.length() != 0) {
                param.put("tof", tokens);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 设置收集信息
     */
    private static void addCollectData(JSONObject param) {
        try {
            // When the collect switch is off, nothing is read from CollectStore.
            if (!SwitchManager.getInstance().getConfig().appInfoCollect) {
                return;
            }
            JSONObject collectData = CollectStore.getInstance().getData();
            if (collectData != null) {
                param.put("collect", collectData);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 设置crash协议
     */
    private static void addCrashData(JSONObject param) {
        try {
            // With crashSwitch off, the crash cache is not read at all; an empty crash array also
            // leaves out the "crash" key.
            if (!SwitchManager.getInstance().getConfig().crashSwitch) {
                return;
            }
            JSONArray crashTraces = CrashManager.get().readCrashDataFromCache();
            if (crashTraces != null && crashTraces.length() > 0) {
                param.put("crash", crashTraces);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 设置页面使用协议
     */
    public static void addPageData(JSONObject param, JSONArray pageData) {
        try {
            // The switch is checked here, although buildReport has already loaded the page records
            // before calling.
            if (!SwitchManager.getInstance().getConfig().pageTrackingSwitch) {
                return;
            }
            if (pageData != null && pageData.length() > 0) {
                param.put("page", pageData);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 设置站外投放协议
     */
    public static void addUtmData(JSONObject param, JSONArray utmEvents) {
        try {
            if (utmEvents != null && utmEvents.length() > 0) {
                param.put("utm", utmEvents);
            }
            Map<String, String> trackedRecord = TraceBroadcastManager.getInstance().buildTrackingParams();
            if (trackedRecord != null && trackedRecord.size() > 0) {
                for (Map.Entry<String, String> entry : trackedRecord.entrySet()) {
                    param.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 设置流量分析相关协议
     */
    public static void addFlowData(JSONObject param) {
        try {
            JSONArray flow = TrackManager.getInstance().readTracksFromFile();
            // Any non-null result is written, even an empty array, unlike crash and page data,
            // which need at least one entry.
            if (flow != null) {
                param.put("flow", flow);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * 设置父容器相关协议
     */
    public static void addParentData(JSONObject param, JSONArray parentModule) {
        try {
            // The array is wrapped in an object, so the report holds "parent": {"data": [...]}; an
            // empty array is still written.
            if (parentModule != null) {
                JSONObject parent = new JSONObject();
                parent.put("data", parentModule);
                param.put("parent", parent);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * 写入账户相关协议数据
     */
    public static void addAccountData(JSONObject param, JSONArray accountData) {
        try {
            // Same wrapping as addParentData: "account": {"data": [...]}, written even when the
            // array is empty.
            if (accountData != null) {
                JSONObject account = new JSONObject();
                account.put("data", accountData);
                param.put("account", account);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 设置data数据项
     */
    public static void addDataList(ReportBundle appInfo, JSONObject param) {
        try {
            //data
            List<String> datas = appInfo.getTags();
            JSONArray array = new JSONArray();
            if (datas != null && datas.size() > 0) {
                for (String data : datas) {
                    // Each stored tag string must be JSON object text; a string such as "abc"
                    // makes the JSONObject constructor throw, and the rethrow aborts the whole
                    // buildReport.
                    array.put(new JSONObject(data));
                }
            }

            // "data" is always present, as an empty array when there are no tags.
            param.put("data", array);

        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 设置sty数据
     */
    private static void addStyleData(Context context, JSONObject param) {
        try {
            // The -1 default marks a key that was never stored; the stored value itself is not
            // sent, because "sty" comes from AppUtil.getDayCount.
            long countDate = PrefsHelper.getLong(context, PrefsHelper.dayCountKey, -1L);
            if (countDate != -1) {
                param.put("sty", AppUtil.getDayCount(context));
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * 设置wek数据
     */
    private static void addWekData(JSONObject param) {
        try {
            if (param == null) {
                return;
            }
            // Integer.MAX_VALUE means no interval has been set; any other value is sent as a
            // string, e.g. 30 becomes "30".
            if (BaseLogic.getInstance().minInterval != Integer.MAX_VALUE) {
                param.put("wek", "" + BaseLogic.getInstance().minInterval);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     *构造用户标签参数
     * @return JSONArray
     */
    private static JSONArray buildTagArray(Context context) {
        JSONArray tokens = null;
        // "base_u_t" holds a JSON array of preference key names; each name is then looked up as
        // its own preference key.
        String str = PrefsHelper.getString(context, "base_u_t", "");
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            // A parse failure is printed and leaves tokens null, so the caller writes no "taf".
            JSONArray array = new JSONArray(str);
            if (array.length() != 0) {
                tokens = new JSONArray();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = new JSONObject();
                    String tag = PrefsHelper.getString(context, array.getString(i), "");
                    // Names with no stored value are skipped, so the result can be an empty array,
                    // which addTags also leaves out.
                    if (!TextUtils.isEmpty(tag)) {
                        // The name and its stored value are joined with a hyphen, e.g. name "vip"
                        // storing "gold" gives tag "vip-gold".
                        obj.put("tag", array.getString(i) + "-" + tag);
                        obj.put("eud", AppConfig.sessionId);
                        tokens.put(obj);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return tokens;
    }

    /**
     * 构造Token参数
     *
     * @return JSONArray
     */
    private static JSONArray buildTokenArray(Context context) {
        JSONArray tokens = null;
        // Same scheme as buildTagArray, but the name list is read from "base_u_token".
        String str = PrefsHelper.getString(context, "base_u_token", "");
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(str);
            if (array.length() != 0) {
                tokens = new JSONArray();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = new JSONObject();
                    String token = PrefsHelper.getString(context, array.getString(i), "");
                    if (!TextUtils.isEmpty(token)) {
                        // "top" is the key name with every "push_token_" removed, e.g.
                        // "push_token_abc" gives "abc"; "tok" is the stored token value.
                        obj.put("top", array.getString(i).replace("push_token_", ""));
                        obj.put("tok", token);
                        obj.put("eud", AppConfig.sessionId);
                        tokens.put(obj);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return tokens;
    }

    /**
     * 构造Credentials
     */
    public static Credentials createAppInfo(String appKey, String channel) {

        Credentials credentials = new Credentials();
        credentials.setPackageName(AppConfig.packageName);
        credentials.setAppKey(appKey);
        credentials.setChannel(channel);
        credentials.setAppVersion(AppConfig.versionName);

        return credentials;
    }

    /**
     * 构造deviceInfo
     */
    public static BuildInfo createDeviceInfo(Context mContext) {

        // Build.BRAND and Build.MODEL are joined with an underscore.
        String brandModel = Build.BRAND + "_" + Build.MODEL;
        String deviceId = AppConfig.deviceId;
        String bid = AppConfig.bid;
        String manufacturer = AndroidIdUtil.getManufacturerName(mContext);
        String deviceType = AppConfig.mode;
        String osVersion = Build.VERSION.RELEASE;
        String board = AndroidIdUtil.getBoardName(mContext);
        String bootloader = AndroidIdUtil.getBootloaderVersion();

        BuildInfo deviceInfo = new BuildInfo();

        deviceInfo.setDeviceId(deviceId);
        deviceInfo.setBid(bid);
        deviceInfo.setBrandModel(brandModel);
        deviceInfo.setManufacturer(manufacturer);
        deviceInfo.setDeviceType(deviceType);
        deviceInfo.setOsVersion(osVersion);
        deviceInfo.setBoard(board);
        deviceInfo.setBootloader(bootloader);
        // OS type, hardware, fingerprint and SDK are filled only in mode "2"; in other modes those
        // fields keep whatever default BuildInfo has.
        if (AppConfig.mode.equals("2")) {
            String osType = AppConfig.osType;
            String mei = AndroidIdUtil.getHardwareName(mContext);
            String mac = AndroidIdUtil.getFingerprintValue(mContext);
            String aid = AndroidIdUtil.getSdkVersion(mContext);
            deviceInfo.setOsType(osType);
            deviceInfo.setHardware(mei);
            deviceInfo.setFingerprint(mac);
            deviceInfo.setSdk(aid);
        }
        return deviceInfo;
    }

    /**
     * 上传log
     */
    public static void postReport(String url, Map<String, String> params, final ResponseCallback callback) {
        // The request goes to HttpClient.getReportUrl(); the url argument is passed only to
        // ErrorLogger. Each failure path logs its own code (1004 transport failure, 1005 empty
        // response, 1006 exception) and then reports failure to the callback.
        HttpManager.getInstance().postWithHeader(HttpClient.getReportUrl(), params, new HttpCallback() {
            @Override
            public void onFailure(IOException e) {
                ErrorLogger.logError(url, "1004");
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onEmptyResponse(Response response) {
                ErrorLogger.logError(url, "1005");
                // An empty response counts as a failure and carries an empty message.
                callback.onFailure("");
            }

            @Override
            public void onException(Exception e) {
                ErrorLogger.logError(url, "1006");
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The base HttpCallback handling runs first; the raw Response is then handed to
                // the caller's callback.
                super.onResponse(call, response);
                callback.onSuccess(response);
            }
        }, AppConfig.sdkVersion);
    }

    /**
     * @return json String
     * 构建静态参数
     */
    public static String buildStaticParams() {
        // The event fields are fixed apart from the session id, the TimeUtils version turned into
        // a string, and the app version name.
        JSONObject json = new JSONObject();
        try {
            json.put("eid", "app-YOUR_APP_ID");
            json.put("eud", AppConfig.sessionId);
            json.put("etp", "0");
            json.put("eva", TimeUtils.getVersion() + "");
            json.put("eex", "0");
            json.put("ea1", "未设置");
            json.put("ea2", "未设置");
            json.put("ave", AppConfig.versionName);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
        return json.toString();
    }

    /**
     * 添加用户信息及网络类型、SDK版本等数据
     */
    public static void addUserInfo(Context context, JSONObject json) {
        if (json == null) {
            return;
        }
        try {
            // A missing preference is sent as an empty string, so all six user keys are always
            // present.
            json.put("yea", PrefsHelper.getString(context, "base_u_y", ""));
            json.put("mon", PrefsHelper.getString(context, "base_u_m", ""));
            json.put("bsx", PrefsHelper.getString(context, "base_u_s", ""));
            json.put("bag", PrefsHelper.getString(context, "base_u_g", ""));
            json.put("ten", PrefsHelper.getString(context, "base_u_n", ""));
            json.put("uct", PrefsHelper.getString(context, "base_u_c", ""));
            json.put("ntp", HttpClient.getNetworkType());
            json.put("sve", AppConfig.sdkVersion);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 构造上传的数据模型
     */
    public static ReportBundle createReportInfo(Context mContext) {
        // AppConfig.token is used as the app key of the credentials.
        Credentials credentials = ReportBuilder.createAppInfo(AppConfig.token, AppConfig.channel);
        BuildInfo deviceInfo = ReportBuilder.createDeviceInfo(mContext);
        ReportBundle reportInfo = new ReportBundle();
        reportInfo.setCredentials(credentials);
        reportInfo.setDeviceInfo(deviceInfo);
        return reportInfo;
    }

    /**
     * 加密并编码字符串
     */
    public static String encryptAndEncode(String data) {
        // The data is encrypted with the key from KeyProvider, then Base64-encoded.
        String encoded = Base64Util.encode(CipherUtil.encrypt(data, KeyProvider.getKey()));
        if (!TextUtils.isEmpty(encoded)) {
            // Only the length is logged, as the byte count of the encoded string in the platform
            // default charset, and only when the result is non-empty.
            AiolosLog.logTagged("拆包", "handleData gZipCode 字节数 = " + encoded.getBytes().length);
        }

        return encoded;
    }

    /**
     * @return lastDate到现在为止的天数
     */
    public static int calculateDaysSince(Context mContext, long firstDate, long lastDate) {
        try {
            // firstDate is saved under KEY_SEND_TIME before anything else, so it is stored even
            // when the method returns early or fails.
            PrefsHelper.putLong(mContext, PrefsHelper.KEY_SEND_TIME, firstDate);
            // Long.MAX_VALUE marks a missing last date and yields 0 days.
            if (lastDate == Long.MAX_VALUE) {
                return 0;
            }
            // Counts the days from lastDate to the current time, e.g. a lastDate three days ago
            // gives 3 if DateUtil counts whole days.
            return DateUtil.daysBetweenDates(new Date(lastDate), new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Integer.MAX_VALUE is returned only when an exception occurred.
        return Integer.MAX_VALUE;
    }

    public static void initSession(Context context) {
        AiolosLog.logDebug("设置sessionId开始");
        // Every call replaces the session id with a fresh random UUID; later "eud" fields use this
        // value.
        AppConfig.sessionId = UUID.randomUUID() + "";
        AiolosLog.logDebug("sessionId =" + AppConfig.sessionId);
        // The new id is also stored under sessionIdKey in preferences.
        PrefsHelper.putString(context, PrefsHelper.sessionIdKey, AppConfig.sessionId);
        AiolosLog.logDebug("设置sessionId结束");
    }

    // 不经声明地原样抛出异常（含受检异常）
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At each call site T is inferred as an unchecked type, so the compiler asks for no throws
        // clause, and the erased cast rethrows the original Throwable unchanged. The
        // RuntimeException return type only lets callers write "throw sneakyThrow(e)" so the
        // compiler treats that path as ending; the method never returns.
        throw (T) thrown;
    }
}
