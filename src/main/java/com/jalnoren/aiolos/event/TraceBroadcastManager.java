/*
 * Links two apps through ordered broadcasts and records each link as an event in a local mark
 * file. On init the app registers receivers for the "sourceapp" and "targetapp" actions. Until it
 * has been marked, it also announces its package, version and first-start time with a "sourceapp"
 * broadcast, and sendTargetBroadcast replies with click-tracking fields taken from a HardwareInfo.
 * handleSourceAppMark stores received fields in preferences, sets the marked flag and queues a
 * type "2" event, while addEvent and addEventWithExtras queue type "1" click events. Queued events
 * wait in pendingEvents until flushPendingEvents writes each batch as a JSON array; readEvents
 * parses them back, and deleteMarkFile clears the file only after a successful read.
 */
package com.jalnoren.aiolos.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalnoren.aiolos.AppConfig;
import com.jalnoren.aiolos.business.traceappbroadcast.SourceAppBroadcastReceiver;
import com.jalnoren.aiolos.business.traceappbroadcast.TargetAppBroadcastReceiver;
import com.jalnoren.aiolos.module.DeviceInfo;
import com.jalnoren.aiolos.module.HardwareInfo;
import com.jalnoren.aiolos.util.AiolosLog;
import com.jalnoren.aiolos.util.FileUtil;
import com.jalnoren.aiolos.util.PrefsHelper;
import com.jalnoren.aiolos.util.TimeUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TraceBroadcastManager {

	/**
	 * Patch slot consulted by the PatchProxy.proxy guard at the top of each instance method; a
	 * patch that reports isSupported replaces that method's body.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

    // 单例
    private static final TraceBroadcastManager instance = new TraceBroadcastManager();

    /**
     * 是否通过广播被标记的标记标识
     */
    private String markedFlagKey = "brl_markedByBroadcast";
    /**
     * app第一次启动时间点标记
     */
    private String firstStartupTimeKey = "brl_appFirstStartupTime";

    /**
     * Set by init and used for receiver registration, the source broadcast and preference reads.
     * saveFirstStartupTime, handleSourceAppMark and sendTargetBroadcast use their own Context
     * parameter instead.
     */
    private Context context;

    /**
     * 缓存的事件列表
     */
    private ArrayList<DeviceInfo> pendingEvents = new ArrayList<>();

    private String packageName;
    private String version;

    private String markFileName = "broadcastreceivermark.cache";
    private String defaultMarkFileName = "broadcastreceivermark.cache";
    /**
     * Opened or created by loadMarkFile at the end of init. While it is null, flushPendingEvents
     * skips the write.
     */
    private File markFile;

    /**
     * Non-null only while this class has the receiver registered. The register and unregister
     * methods test it, so repeated calls neither register twice nor unregister twice.
     */
    private BroadcastReceiver targetAppReceiver;
    private BroadcastReceiver sourceAppReceiver;

    /**
     * Reset to zero by init and by deleteMarkFile; deleteMarkFile does nothing while it is zero.
     */
    private int readCount;// 成功读取文件次数计数,文件被读取成功，计数一次，作为删除文件的依据

    public static synchronized TraceBroadcastManager getInstance() {
        return TraceBroadcastManager.instance;
    }

    /** 私有构造方法 */
    private TraceBroadcastManager() {
    }

    /**
     * context must be set before the receivers register and the broadcast is sent, because those
     * steps read it. The "sourceapp" receiver is already registered when sendSourceBroadcast runs.
     */
    public void init(Context context, String packageName, String version) {
		boolean isSupported = PatchProxy.proxy(new Object[]{context, packageName, version}, this, changeQuickRedirect, false, "do(Context,String,String)", new Class[]{Context.class, String.class, String.class}, Void.TYPE).isSupported;
		if (isSupported) {
			return;
		}

        this.context = context;

        // app的包名称
        this.packageName = packageName;

        // app的版本号
        this.version = version;

        // 注册目标广播和源广播的接收器
        registerTargetReceiver();
        registerSourceReceiver();

        // 发送源广播
        sendSourceBroadcast();

        // 缓存的事件列表清空
        if (pendingEvents != null) {
            // Events queued before this init are dropped. The read count also restarts, so a mark
            // file left from an earlier run is only cleared after readEvents reads it in this run.
            pendingEvents.clear();
        }

        // 最终读取数据的成功计数为零
        readCount = 0;

        // If creating the file throws, markFile stays null, and later flushes clear their queue
        // without writing it.
        try {
            // 加载标记文件
            loadMarkFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将未保存的事件进行保存
     */
    public void flushEvents() {
		// Public entry that prints and swallows whatever flushPendingEvents rethrows, including
		// checked JSON errors.
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "if()", new Class[0], Void.TYPE).isSupported) {
			return;
		}

        try {
            // 将未保持的事件进行保存
            flushPendingEvents();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止事件跟踪
     */
    public void stopTracing() {
		// Both receivers are unregistered before the flush. An exception from either unregister
		// call jumps to the catch, so the flush is skipped.
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "for()", new Class[0], Void.TYPE).isSupported) {
			return;
		}

        try {
            // 取源程序广播动态接收器
            unregisterSourceReceiver();
            // 取目标程序广播动态接收器
            unregisterTargetReceiver();

            // 将未保持的事件进行保存
            flushPendingEvents();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停事件跟踪(停止事件跟踪的接口)
     */
    public void pauseTracing() {
		// Same steps as stopTracing; a later init registers the receivers again, since both fields
		// are null by then.
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "int()", new Class[0], Void.TYPE).isSupported) {
			return;
		}

        try {
            // 取源程序广播动态接收器
            unregisterSourceReceiver();
            // 取目标程序广播动态接收器
            unregisterTargetReceiver();
            // 将未保持的事件进行保存
            flushPendingEvents();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载标记文件
     */
    private void loadMarkFile() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "case()", new Class[0], Void.TYPE).isSupported) {
			return;
		}

        // getOrCreateFile is given the context, so init must have set it first.
        markFile = FileUtil.getOrCreateFile(context, markFileName);
    }

    /**
     * 首次启动时间点标记
     */
    public void saveFirstStartupTime(Context context) {
		boolean isSupported = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "do(Context)", new Class[]{Context.class}, Void.TYPE).isSupported;
		if (isSupported) {
			return;
		}

        // Writes the current time under firstStartupTimeKey on every call, replacing any earlier
        // value; getFirstStartupTime reads it back.
        PrefsHelper.putLong(context, this.firstStartupTimeKey, TimeUtils.now());
    }

    /**
     * 获取app第一次启动时间点
     */
    private long getFirstStartupTime() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "char()", new Class[0], Long.TYPE);
		if (result.isSupported) {
			return ((Long) result.result).longValue();
		}

        // Returns 0 when saveFirstStartupTime has never run, and sendSourceBroadcast then sends
        // the activity time "0".
        return PrefsHelper.getLong(this.context, this.firstStartupTimeKey, 0L);
    }

    /**
     * 判断是否需要进行标记
     */
    private boolean needsMarking() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "else()", new Class[0], Boolean.TYPE);
		if (result.isSupported) {
			return ((Boolean) result.result).booleanValue();
		}

        // True until the marked flag is stored by handleSourceAppMark; after that,
        // sendSourceBroadcast stops broadcasting.
        return !PrefsHelper.getBoolean(context, markedFlagKey, false);
    }

    //-----------------缓存事件数据---------------------

    /**
     * 添加一条新事件
     */
    public synchronized void addEvent(String trackId, String subPosition, String targetPackage) {
		// synchronized on this instance, like flushPendingEvents, so no event is added while the
		// list is being written out and cleared. Source package and version come from AppConfig,
		// the click time is the current time as a decimal string, and the target version, act
		// type, activity time and track cs are empty.
		if (PatchProxy.proxy(new Object[]{trackId, subPosition, targetPackage}, this, changeQuickRedirect, false, "do(String,String,String)", new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
			return;
		}

        try {
            String sourcePackage = AppConfig.packageName;
            String sourceVersion = AppConfig.versionName;
            String clickTime = String.valueOf(TimeUtils.now());

            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setRecordType("1");
            deviceInfo.setSourcePackage(sourcePackage);
            deviceInfo.setTargetPackage(targetPackage);
            deviceInfo.setSourceVersion(sourceVersion);
            deviceInfo.setTargetVersion("");
            deviceInfo.setTrackId(trackId);
            deviceInfo.setSubPosition(subPosition);
            deviceInfo.setActType("");
            deviceInfo.setClickTime(clickTime);
            deviceInfo.setActivityTime("");
            deviceInfo.setTrackCs("");

            pendingEvents.add(deviceInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void addEventWithExtras(String trackId, String subPosition,
                                   Map<String, String> extras) {
		boolean isSupported = PatchProxy.proxy(new Object[]{trackId, subPosition, extras}, this, changeQuickRedirect, false, "do(String,String,Map)", new Class[]{String.class, String.class, Map.class}, Void.TYPE).isSupported;
		if (isSupported) {
			return;
		}

        try {
            // Null or empty extras queue nothing, whereas addEvent always queues an event.
            if (extras == null || extras.size() <= 0) {
                return;
            }

            String sourcePackage = AppConfig.packageName;
            String sourceVersion = AppConfig.versionName;
            String clickTime = String.valueOf(TimeUtils.now());

            String targetPackage = "";
            String actType = "";
            String trackCs = "";

            // Key "tcs" carries track cs. Every other entry is read as a target package mapped to
            // an act type, and a later entry overwrites an earlier one, in the map's iteration
            // order. For example, {"tcs":"x","com.a":"open"} gives trackCs "x", targetPackage
            // "com.a" and actType "open".
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                if ("tcs".equals(entry.getKey())) {
                    trackCs = entry.getValue();
                } else {
                    targetPackage = entry.getKey();
                    actType = entry.getValue();
                }
            }

            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setRecordType("1");
            deviceInfo.setSourcePackage(sourcePackage);
            deviceInfo.setTargetPackage(targetPackage);
            deviceInfo.setSourceVersion(sourceVersion);
            deviceInfo.setTargetVersion("");
            deviceInfo.setTrackId(trackId);
            deviceInfo.setSubPosition(subPosition);
            deviceInfo.setActType(actType);
            deviceInfo.setClickTime(clickTime);
            deviceInfo.setActivityTime("");
            deviceInfo.setTrackCs(trackCs);

            pendingEvents.add(deviceInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存源应用发来的标记数据，并生成一条标记事件
     */
    public synchronized void handleSourceAppMark(Map<String, String> extras, Context context) {
		boolean isSupported = PatchProxy.proxy(new Object[]{extras, context}, this, changeQuickRedirect, false, "do(Map,Context)", new Class[]{Map.class, Context.class}, Void.TYPE).isSupported;
		if (isSupported) {
			return;
		}

        try {
            // The marked flag is stored even when extras are null or empty, so any call with a
            // non-null context makes needsMarking return false.
            if (context != null) {
                PrefsHelper.putBoolean(context, markedFlagKey, true);
            }
            if (extras != null && extras.size() > 0) {
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.setRecordType("2");
                for (Map.Entry<String, String> entry : extras.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    boolean trackingKey = true;
                    // A null key makes the string switch throw NullPointerException, which the
                    // outer catch prints, and no event is queued.
                    switch (key) {
                        case "EXTRA_TARGET_APP_PACKAGENAME":
                            deviceInfo.setTargetPackage(value);
                            break;
                        case "EXTRA_TARGET_APP_VERSION":
                            deviceInfo.setTargetVersion(value);
                            break;
                        case "EXTRA_TARGET_APP_ACTIVITY_TIME":
                            deviceInfo.setActivityTime(value);
                            break;
                        case "EXTRA_SOURCE_APP_TRACK_ID":
                            deviceInfo.setTrackId(value);
                            break;
                        case "EXTRA_SOURCE_APP_TRACK_SUB_POSITION":
                            deviceInfo.setSubPosition(value);
                            break;
                        case "EXTRA_SOURCE_APP_TRACK_CS":
                            deviceInfo.setTrackCs(value);
                            break;
                        case "EXTRA_SOURCE_APP_TRACK_TARGET_APP_ACT_TYPE":
                            deviceInfo.setActType(value);
                            break;
                        case "EXTRA_SOURCE_APP_TRACK_CLICK_TIME":
                            deviceInfo.setClickTime(value);
                            break;
                        case "EXTRA_SOURCE_APP_PACKAGENAME":
                            deviceInfo.setSourcePackage(value);
                            break;
                        case "EXTRA_SOURCE_APP_VERSION":
                            deviceInfo.setSourceVersion(value);
                            break;
                        default:
                            trackingKey = false;
                            break;
                    }
                    // Only the ten recognized keys are saved, each under its own name, and
                    // buildTrackingParams reads those same names back. Unknown keys are ignored.
                    if (trackingKey) {
                        PrefsHelper.putString(context, key, value);
                    }
                }
                // A mark event is flushed at once, together with any click events already queued.
                pendingEvents.add(deviceInfo);
                flushPendingEvents();
                AiolosLog.logDebug("\u3010example-aiolos\u3011-bbb-targetapp[" + AppConfig.packageName
                        + "] is marked by sourceapp[" + PrefsHelper.getString(context, "EXTRA_SOURCE_APP_PACKAGENAME", "") + "]");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //-----------------发送广播，获取数据---------------------

    /**
     * 发送源广播，目标应用发出源广播，内容包括：目标应用的包名、版本号、首次启动时间
     */
    private void sendSourceBroadcast() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "goto()", new Class[0], Void.TYPE).isSupported) {
			return;
		}

        // 判断app是否要进行广播标记
        if (needsMarking()) {
            // 获取app的第一次启动时间
            long firstUseTime = getFirstStartupTime();

            // The action matches the filter in registerSourceReceiver, and the extra names are
            // ones handleSourceAppMark recognizes.
            Intent intent = new Intent();
            intent.setAction("com.jalnoren.aiolos.action.sourceapp");

            // 包名
            intent.putExtra("EXTRA_TARGET_APP_PACKAGENAME",
                    AppConfig.packageName);
            // 版本
            intent.putExtra("EXTRA_TARGET_APP_VERSION",
                    AppConfig.versionName);
            // 第一次使用时间
            intent.putExtra("EXTRA_TARGET_APP_ACTIVITY_TIME", ""
                    + firstUseTime);

            //broadcast action
            context.sendOrderedBroadcast(intent, null);
        }
    }

    /**
     * 目标应用接受到广播后，回复一个目标广播；包含的内容主要有：源应用的包名,版本号
     */
    public void sendTargetBroadcast(HardwareInfo info, Context context) {
		// Sends nothing when info is null. The platform version from info goes out as
		// EXTRA_TARGET_APP_VERSION, while this app's AppConfig package and version go out as the
		// source fields.
		boolean isSupported = PatchProxy.proxy(new Object[]{info, context}, this, changeQuickRedirect, false, "do(j,Context)", new Class[]{HardwareInfo.class, Context.class}, Void.TYPE).isSupported;
		if (isSupported) {
			return;
		}

        if (info == null) {
            return;
        }

        String trackId = info.getTrackId();
        String subPosition = info.getSubPosition();
        String trackCs = info.getTrackCs();
        String targetPackage = info.getTargetPackage();
        String actType = info.getActType();
        String platformVersion = info.getPlatformVersion();
        String clickTime = info.getClickTime();

        Intent intent = new Intent();
        // The action matches the filter in registerTargetReceiver.
        intent.setAction("com.jalnoren.aiolos.action.targetapp");

        // 目标应用
        intent.putExtra("EXTRA_TARGET_APP_PACKAGENAME", targetPackage);
        intent.putExtra("EXTRA_TARGET_APP_VERSION", platformVersion);

        // 源应用的跟踪信息
        intent.putExtra("EXTRA_SOURCE_APP_TRACK_ID", trackId);
        intent.putExtra("EXTRA_SOURCE_APP_TRACK_SUB_POSITION", subPosition);
        intent.putExtra("EXTRA_SOURCE_APP_TRACK_CS", trackCs);
        intent.putExtra("EXTRA_SOURCE_APP_TRACK_TARGET_APP_ACT_TYPE",
                actType);
        intent.putExtra("EXTRA_SOURCE_APP_TRACK_CLICK_TIME", clickTime);

        // 当前应用作为源应用
        intent.putExtra("EXTRA_SOURCE_APP_PACKAGENAME",
                AppConfig.packageName);
        intent.putExtra("EXTRA_SOURCE_APP_VERSION",
                AppConfig.versionName);

        //broadcast action
        context.sendOrderedBroadcast(intent, null);
    }

    //--------------动态增加广播接收器----------------

    /**
     * 注册源广播接收器
     */
    private void registerSourceReceiver() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "long()", new Class[0], Void.TYPE).isSupported) {
			return;
		}

        // Skipped without a context or when already registered, so a second init does not add a
        // second receiver.
        if (context != null && sourceAppReceiver == null) {
            sourceAppReceiver = new SourceAppBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.jalnoren.aiolos.action.sourceapp");
            // 注册广播服务
            context.registerReceiver(sourceAppReceiver, intentFilter);
        }
    }

    /**
     * 取消注册源广播接收器
     */
    private void unregisterSourceReceiver() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "this()", new Class[0], Void.TYPE).isSupported) {
			return;
		}

        if (context != null && sourceAppReceiver != null) {
            // 取消注册广播服务
            context.unregisterReceiver(sourceAppReceiver);
            // Clearing the field after unregistering lets a later init register a fresh receiver.
            sourceAppReceiver = null;
        }
    }

    /**
     * 注册目标广播接收器
     */
    private void registerTargetReceiver() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "void()", new Class[0], Void.TYPE).isSupported) {
			return;
		}

        // Same guard as registerSourceReceiver, applied to the "targetapp" action.
        if (context != null && targetAppReceiver == null) {
            targetAppReceiver = new TargetAppBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.jalnoren.aiolos.action.targetapp");
            // 注册广播服务
            context.registerReceiver(targetAppReceiver, intentFilter);
        }
    }

    /**
     * 取消注册目标广播接收器
     */
    private void unregisterTargetReceiver() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "break()", new Class[0], Void.TYPE).isSupported) {
			return;
		}

        if (context != null && targetAppReceiver != null) {
            // 取消注册广播服务
            context.unregisterReceiver(targetAppReceiver);
            targetAppReceiver = null;
        }
    }

    /**
     * 将未保持的事件进行持久化存储
     */
    private synchronized void flushPendingEvents() {
        try {
			if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "catch()", new Class[0], Void.TYPE).isSupported) {
				return;
			}

            if (pendingEvents == null || pendingEvents.size() <= 0) {
                return;
            }

            // Each event becomes one object with the short keys below, and the whole batch becomes
            // one JSON array string. readEvents parses each line of the file as such an array and
            // flattens its objects.
            JSONArray args = new JSONArray();
            for (DeviceInfo deviceInfo : pendingEvents) {
                JSONObject deviceInfoObj = new JSONObject();
                deviceInfoObj.put("utp", deviceInfo.getRecordType());
                deviceInfoObj.put("uso", deviceInfo.getSourcePackage());
                deviceInfoObj.put("uto", deviceInfo.getTargetPackage());
                deviceInfoObj.put("usv", deviceInfo.getSourceVersion());
                deviceInfoObj.put("utv", deviceInfo.getTargetVersion());
                deviceInfoObj.put("ur1", deviceInfo.getTrackId());
                deviceInfoObj.put("ur2", deviceInfo.getSubPosition());
                deviceInfoObj.put("uic", deviceInfo.getActType());
                deviceInfoObj.put("uct", deviceInfo.getClickTime());
                deviceInfoObj.put("uit", deviceInfo.getActivityTime());
                deviceInfoObj.put("ucs", deviceInfo.getTrackCs());

                args.put(deviceInfoObj);
            }

            // 将数据写入文件
            if (markFile != null && markFile.canWrite()) {
                BackupWriter.getInstance().saveData(markFile, args.toString(), true);
            }
            pendingEvents.clear();

        } catch (Throwable e) {
            // Any failure, including JSONException from put, skips the clear and leaves the events
            // queued for the next flush. The error is rethrown unchecked to the caller's catch.
            throw sneakyThrow(e);
        }
    }

    /**
     * 从文件中读取跟踪事件
     */
    public JSONArray readEvents() {
        // Returns an empty array, not null, when the file has no lines, unlike
        // AccountCache.getCachedRecords.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "try()", new Class[0], JSONArray.class);
        if (result.isSupported) {
            return (JSONArray) result.result;
        }

        JSONArray cachedRecords = new JSONArray();

        try {
            List<String> contents = FileUtil.readLinesFiltered(markFile);
            // An empty file returns before readCount is raised, so deleteMarkFile will not clear
            // it yet.
            if (contents == null || contents.size() == 0) {
                return cachedRecords;
            }
            // 累加成功读取文件次数计数
            ++readCount;
            // readCount is already raised here, so a parse failure still lets the catch clear the
            // file. For example, on a first call with one malformed line, readCount goes from 0 to
            // 1, parsing throws, deleteMarkFile sees 1, clears the file and resets the count to 0.
            for (int i = 0; i < contents.size(); ++i) {
                JSONArray tempStorage = new JSONArray(contents.get(i));
                // 针对每个数据的item值进行分离
                for (int j = 0; j < tempStorage.length(); ++j) {
                    cachedRecords.put(tempStorage.getJSONObject(j));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            //数据解析出错异常，删除文件
            try {
                deleteMarkFile();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // After a parse failure, the array still holds the records parsed before the bad line.
        return cachedRecords;
    }

    /**
     * 删除缓存文件
     */
    public void deleteMarkFile() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "byte()", new Class[0], Void.TYPE).isSupported) {
			return;
		}

        // Only clears after readEvents has read at least one line since init or the last clear.
        if (readCount <= 0) {
            return;
        }

        FileUtil.clearFile(markFile);

        // 恢复，文件计算重新计数
        readCount = 0;
    }

    /**
     * 获取跟踪参数
     */
    public Map<String, String> buildTrackingParams() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "new()", new Class[0], Map.class);
		if (result.isSupported) {
			return (Map) result.result;
		}

        // 跟踪id
        String traceId = PrefsHelper.getString(context, "EXTRA_SOURCE_APP_TRACK_ID", "");
        // Returns null when no track id was stored, so the map exists only after a mark that
        // carried a non-empty EXTRA_SOURCE_APP_TRACK_ID. Other missing fields come back as empty
        // strings.
        if (!"".equals(traceId)) {
            // 子位置
            String traceSubPosition = PrefsHelper.getString(context, "EXTRA_SOURCE_APP_TRACK_SUB_POSITION", "");
            // 跟踪cs
            String traceCs = PrefsHelper.getString(context, "EXTRA_SOURCE_APP_TRACK_CS", "");
            // 目标应用动作类型
            String traceTargetAppActType = PrefsHelper.getString(context, "EXTRA_SOURCE_APP_TRACK_TARGET_APP_ACT_TYPE", "");
            // 目标应用首次启动的时间
            String traceTargetAppActTime = PrefsHelper.getString(context, "EXTRA_TARGET_APP_ACTIVITY_TIME", "");
            // 点击时间
            String traceClickTime = PrefsHelper.getString(context, "EXTRA_SOURCE_APP_TRACK_CLICK_TIME", "");
            // 源应用包名
            String traceSourceAppPackageName = PrefsHelper.getString(context, "EXTRA_SOURCE_APP_PACKAGENAME", "");
            // 源应用版本
            String traceSourceAppVersion = PrefsHelper.getString(context, "EXTRA_SOURCE_APP_VERSION", "");

            // 获取匹配数据字典
            Map<String, String> trackingParams = new HashMap<>();
            // "mak" is always "1"; the other values are the preference strings read above.
            trackingParams.put("mak", "1");                             //跟踪标记
            trackingParams.put("mid", traceId);                         //跟踪id
            trackingParams.put("msp", traceSubPosition);                //子位置
            trackingParams.put("mcs", traceCs);                         //跟踪cs
            trackingParams.put("map", traceTargetAppActType);           //目标应用动作类型
            trackingParams.put("mat", traceTargetAppActTime);           //首次启动时间
            trackingParams.put("msc", traceClickTime);                  //点击时间
            trackingParams.put("msg", traceSourceAppPackageName);       //源应用包名
            trackingParams.put("msv", traceSourceAppVersion);           //源应用版本号

            return trackingParams;
        }
        return null;
    }

    /**
     * 不经包装地重新抛出异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so checked exceptions escape
        // unwrapped; the return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
