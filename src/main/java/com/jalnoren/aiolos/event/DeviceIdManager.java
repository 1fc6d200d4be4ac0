/*
 * Works out the device id and its bid and publishes both in AppConfig.deviceId and AppConfig.bid,
 * keeping them in preferences so later launches reuse them. init stores the context and branches
 * on AppConfig.mode: mode "3" goes through createDeviceId, which may fetch the id on a background
 * thread, and any other mode goes through loadDeviceIds, which finishes synchronously. Both paths
 * first read the stored values through getDeviceId and getBid. When nothing is stored they choose
 * either a "bb-" prefixed random UUID with bid "1" or a platform or fetched id with bid "4". Apart
 * from the constructor and getInstance, each method first offers the call to PatchProxy and skips
 * its own body when the proxy result is supported.
 */
package com.jalnoren.aiolos.event;

import android.content.Context;
import android.text.TextUtils;

import com.jalnoren.aiolos.AppConfig;
import com.jalnoren.aiolos.business.deviceid.DeviceIdFetcher;
import com.jalnoren.aiolos.util.AiolosLog;
import com.jalnoren.aiolos.util.AndroidIdUtil;
import com.jalnoren.aiolos.util.PrefsHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.UUID;

/**
 * 描述：设备id管理器
 */
public class DeviceIdManager {
    /**
     * Patch hook passed to each PatchProxy.proxy call in this class; a method body runs only when
     * the proxy result is not supported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final DeviceIdManager instance = new DeviceIdManager();
    /**
     * Set only by init and used by every preference read and write here, so it is null until init
     * runs.
     */
    private Context context;

    private DeviceIdManager() {
    }

    public static synchronized DeviceIdManager getInstance() {
        return instance;
    }

    /**
     * 初始化设备id管理器
     *
     * @param context
     */
    public void init(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "do(Context)", new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // The context must be stored before either branch, because getDeviceId, getBid and the
        // save helpers all read or write preferences through it.
        this.context = context;
        // Any exception from either path is printed and swallowed, so init returns normally and
        // AppConfig keeps whatever values were set before the failure.
        try {
            if (TextUtils.equals(AppConfig.mode, "3")) {
                createDeviceId();
            } else {
                loadDeviceIds();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mode=3的时候生成设备id
     */
    private void createDeviceId() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "new()", new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Stored values are published first; if a device id was saved on an earlier run, the
        // method stops here and the stored bid is published with it.
        AppConfig.deviceId = getDeviceId();
        AppConfig.bid = getBid();
        if (!TextUtils.isEmpty(AppConfig.deviceId)) {
            return;
        }
        // Example: useAndroidId false gives AppConfig.deviceId "bb-" followed by a 36-character
        // UUID and bid "1", both saved, so the next init returns at the check above.
        if (!AppConfig.useAndroidId) {
            AppConfig.deviceId = "bb-" + UUID.randomUUID().toString();
            AppConfig.bid = "1";
            saveDeviceId(context, AppConfig.deviceId);
            saveBid(context, AppConfig.bid);
        } else {
            // After this returns, AppConfig.deviceId still holds the empty value read from
            // preferences until the thread finishes, so hasDeviceId can report false in the
            // meantime.
            fetchDeviceIdAsync();
        }
    }

    /**
     * 异步获取设备id
     */
    private void fetchDeviceIdAsync() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "try()", new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A new thread is started on each call and no reference to it is kept, so nothing here
        // waits for it or stops it.
        new Thread(new Runnable() {
            public ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "run()", new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                try {
                    String fetchedDeviceId = DeviceIdFetcher.fetchDeviceId(context);
                    // A non-empty fetched id is published with bid "4"; only the fallback branches
                    // call the save helpers.
                    AppConfig.deviceId = fetchedDeviceId;
                    AppConfig.bid = "4";
                    if ("".equals(fetchedDeviceId)) {
                        AppConfig.deviceId = "bb-" + UUID.randomUUID().toString();
                        AppConfig.bid = "1";
                        saveDeviceId(context, AppConfig.deviceId);
                        saveBid(context, AppConfig.bid);
                    }
                } catch (Exception e) {
                    AppConfig.deviceId = "bb-" + UUID.randomUUID().toString();
                    AppConfig.bid = "1";
                    saveDeviceId(context, AppConfig.deviceId);
                    saveBid(context, AppConfig.bid);
                }
            }
        }).start();
    }

    /**
     * 加载设备id和bid
     */
    private void loadDeviceIds() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "byte()", new Class[0], Void.TYPE).isSupported) {
            return;
        }
        AiolosLog.logDebug("initAndroidIds");
        String deviceId = getDeviceId();
        String bid = getBid();
        // Only an empty stored id leads to a new choice; a stored id keeps whatever bid was stored
        // with it.
        if ("".equals(deviceId)) {
            if (AppConfig.useAndroidId) {
                deviceId = AndroidIdUtil.getAndroidId(context);
                bid = "4";
            } else {
                deviceId = "bb-" + UUID.randomUUID().toString();
                bid = "1";
            }
            // A generated UUID is never empty, so this check matters only for the Android id
            // branch. An empty or null Android id is still published below but not stored, so the
            // next load chooses again.
            if (deviceId != null && !"".equals(deviceId)) {
                saveDeviceId(context, deviceId);
                saveBid(context, bid);
            }
        }
        // Both paths reach this point, so AppConfig is overwritten on every load, including when
        // the stored values were already present.
        AppConfig.deviceId = deviceId;
        AppConfig.bid = bid;
        AiolosLog.logDebug("Const.deviceid = " + AppConfig.deviceId);
        AiolosLog.logDebug("Const.bid = " + AppConfig.bid);
    }

    /**
     * 设置Url
     *
     * @param url
     */
    public void setGoto(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, "do(String)", new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The URL is recorded only in mode "3" and only when non-empty; otherwise
        // AppConfig.gotoUrl keeps its previous value.
        if (TextUtils.equals(AppConfig.mode, "3")) {
            if (!TextUtils.isEmpty(url)) {
                AppConfig.gotoUrl = url;
            }
        }
    }

    /**
     * 判断是否获取了device  ID
     *
     * @return
     */
    public boolean hasDeviceId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "if()", new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Reads the published AppConfig value rather than preferences, so during an async fetch it
        // reflects the in-memory state; any value other than the empty string counts as present.
        return !"".equals(AppConfig.deviceId);
    }

    /**
     * 获取设备id
     *
     * @return
     */
    public String getDeviceId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "for()", new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // The empty-string default is the value the rest of this class tests for when deciding
        // that no id is stored.
        return PrefsHelper.getString(context, PrefsHelper.KEY_DEVICE_ID, "");
    }

    /**
     * 获取BID
     *
     * @return
     */
    public String getBid() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "int()", new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return PrefsHelper.getString(context, PrefsHelper.KEY_BID, "");
    }

    /**
     * 保存设备id
     *
     * @param context
     * @param id
     */
    private void saveDeviceId(Context context, String id) {
        if (PatchProxy.proxy(new Object[]{context, id}, this, changeQuickRedirect, false, "do(Context,String)", new Class[]{Context.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        PrefsHelper.putString(context, PrefsHelper.KEY_DEVICE_ID, id);
    }

    /**
     * 保存bid
     *
     * @param context
     * @param key
     */
    private void saveBid(Context context, String key) {
        if (PatchProxy.proxy(new Object[]{context, key}, this, changeQuickRedirect, false, "if(Context,String)", new Class[]{Context.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        PrefsHelper.putString(context, PrefsHelper.KEY_BID, key);
    }
}
