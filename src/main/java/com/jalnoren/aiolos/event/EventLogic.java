/*
 * Collects analytics events in memory and hands them, as one JSON string each, to BackupWriter for
 * a cache file that is later read back or cleared. recordEvent, recordEventWithArg and
 * recordEventWithArgs all build one plain event in recordEventWithArgs, queue it with addEvent and
 * call writePendingEvents at once. EventTimer queues timed events through addEvent, and
 * finishTimedEvent writes them. init must run first: it stores the context, clears the queue,
 * resolves the cache file and resets EventTimer. readCachedEvents and getCachedEvents return what
 * FileUtil.readLinesFiltered gives for the file, or null when reading fails. Apart from the
 * constructor and getInstance, each method first offers the call to PatchProxy and skips its body
 * when a patch handles it.
 */
package com.jalnoren.aiolos.event;

import android.content.Context;
import android.text.TextUtils;

import com.jalnoren.aiolos.AppConfig;
import com.jalnoren.aiolos.module.SystemInfo;
import com.jalnoren.aiolos.util.AiolosLog;
import com.jalnoren.aiolos.util.FileUtil;
import com.jalnoren.aiolos.util.TimeUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:事件逻辑处理
 */
public class EventLogic {

    /**
     * Patch hook read by each PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final EventLogic instance = new EventLogic();
    /**
     * 上下文
     */
    private Context context;

    private String tag;

    private String extra;

    /**
     * 持久化事件文件
     */
    private File cacheFile;

    /**
     * 记录事件数据
     */
    private CopyOnWriteArrayList<SystemInfo> pendingEvents = new CopyOnWriteArrayList<>();

    /**
     * Name that initCacheFile resolves to the cache file; changing it moves where events are both
     * written and read.
     */
    private String cacheFileName = "event.cache";

    /**
     * 默认名
     */
    private String defaultCacheName = "event.cache";


    private EventLogic() {
    }

    public static synchronized EventLogic getInstance() {
        return instance;
    }


    /**
     * 初始化
     *
     * @param context
     * @param tag
     */
    public void init(Context context, String tag, String extra) {
        if (PatchProxy.proxy(new Object[]{context, tag, extra}, this, changeQuickRedirect, false, "do(Context,String,String)", new Class[]{Context.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Re-running init drops events still queued in memory but not yet written; init does not
        // call clearCache, so the file's contents are left to FileUtil.getOrCreateFile.
        this.context = context;
        this.tag = tag;
        this.extra = extra;
        if (pendingEvents != null) {
            pendingEvents.clear();
        }
        // cacheFile stays null until this call, and the write, read and clear methods pass
        // cacheFile straight on to BackupWriter and FileUtil, so init must come before them.
        initCacheFile();
        // EventTimer is reset too, so timed events started before a re-init can no longer be
        // finished.
        EventTimer.getInstance().init(context);
    }

    /**
     * 事件计时刷新
     */
    public void flushTimers() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "if()", new Class[0], Void.TYPE).isSupported)
            return;
        // Only delegates; EventTimer applies its paused-time adjustment only while its own flag is
        // set.
        EventTimer.getInstance().flush();
    }

    /**
     * 简单打点
     *
     * @param eventId
     */
    public void recordEvent(String eventId) {
        if (PatchProxy.proxy(new Object[]{eventId}, this, changeQuickRedirect, false, "do(String)", new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Empty strings for both args leave the event's arg fields unset.
        recordEventWithArgs(eventId, "", "");
    }

    /**
     * 打点并把arg2记录到日志中
     *
     * @param eventId
     * @param arg2
     */
    public void recordEventWithArg(String eventId, String arg2) {
        if (PatchProxy.proxy(new Object[]{eventId, arg2}, this, changeQuickRedirect, false, "do(String,String)", new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // arg1 is passed as empty, so only arg2 is stored with the event.
        recordEventWithArgs(eventId, "", arg2);
    }

    /**
     * 打点并把arg1把arg2记录到日志中
     *
     * @param eventId
     * @param arg1
     * @param arg2
     */
    public void recordEventWithArgs(String eventId, String arg1, String arg2) {
        if (PatchProxy.proxy(new Object[]{eventId, arg1, arg2}, this, changeQuickRedirect, false, "do(String,String,String)", new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The fields are written under short keys in writePendingEvents: eventType as "etp",
        // eventTime as "eva", duration as "eex". Plain events use "0" for eventType and duration;
        // EventTimer uses "10" and the duration.
        SystemInfo event = new SystemInfo();
        event.setEventId(eventId);
        event.setSessionId(AppConfig.sessionId);
        event.setEventType("0");
        event.setEventTime(TimeUtils.now() + "");
        event.setDuration("0");
        // arg1 is kept only when arg2 is also non-empty. arg1 on its own is dropped, and with both
        // empty the arg fields stay unset.
        if (!TextUtils.isEmpty(arg1) && !TextUtils.isEmpty(arg2)) {
            event.setArg1(arg1);
            event.setArg2(arg2);
        }
        if (TextUtils.isEmpty(arg1) && !TextUtils.isEmpty(arg2)) {
            event.setArg2(arg2);
        }
        event.setAppVersion(AppConfig.versionName);

        // Queueing and writing in one call means a plain event normally reaches the cache file
        // before this returns; if writing throws, the event stays queued for the next write.
        addEvent(event);
        try {
            writePendingEvents();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AiolosLog.logDebug("【jalnoren-aiolos】recordEvent:[eventid:" + eventId + ",arg1:" + arg1 + ",arg2:" + arg2 + "]");
    }

    /**
     * 计时事件完结
     *
     * @param eventId
     */
    public void finishTimedEvent(String eventId) {
        if (PatchProxy.proxy(new Object[]{eventId}, this, changeQuickRedirect, false, "if(String)", new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // endEvent only queues the finished event; this write is what moves it, with any other
        // queued events, to the cache file. An unknown eventId queues nothing, but the write still
        // runs.
        EventTimer.getInstance().endEvent(eventId);
        //一次性写到本地文件
        try {
            writePendingEvents();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 得到被缓存的数据集
     *
     * @return
     */
    public List<String> getCachedEvents() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "for()", new Class[0], List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        // Same result as readCachedEvents, including null after a failed read.
        return readCachedEvents();
    }

    /**
     * 添加事件
     *
     * @param event
     */
    public void addEvent(SystemInfo event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, "do(i)", new Class[]{SystemInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null event is ignored. Adding does not write: callers must call writePendingEvents
        // afterwards, as recordEventWithArgs and finishTimedEvent do.
        if (event == null || pendingEvents == null) {
            return;
        }
        pendingEvents.add(event);
    }

    /**
     * 清空
     */
    public void clear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "int()", new Class[0], Void.TYPE).isSupported)
            return;
        clearCache();
    }

    /**
     * 初始化事件缓存文件
     */
    private void initCacheFile() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "case()", new Class[0], Void.TYPE).isSupported)
            return;
        // getOrCreateFile needs the context, so this call must follow the context assignment in
        // init.
        File file = FileUtil.getOrCreateFile(context, cacheFileName);
        cacheFile = file;
    }

    /**
     * 写入本地
     */
    public synchronized void writePendingEvents() throws JSONException {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "new()", new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // synchronized stops two concurrent writers from serialising the same queued events twice,
        // while the CopyOnWriteArrayList lets addEvent run during a write without taking this
        // lock.
        if (pendingEvents != null && pendingEvents.size() > 0) {
            // Only this snapshot is written and removed, so an event added during the loop stays
            // pending for the next write.
            List<SystemInfo> written = new ArrayList<>(pendingEvents);
            for (SystemInfo event : written) {
                // Fields go under fixed short keys, and whatever reads the cache file depends on
                // these names, so renaming a key changes the stored format.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("eid", event.getEventId());
                jsonObject.put("eud", event.getSessionId());
                jsonObject.put("etp", event.getEventType());
                jsonObject.put("eva", event.getEventTime());
                jsonObject.put("eex", event.getDuration());
                // Unset args are null, and JSONObject.put with a null value removes the key, so an
                // event without args carries no ea1 or ea2 entry.
                jsonObject.put("ea1", event.getArg1());
                jsonObject.put("ea2", event.getArg2());
                jsonObject.put("ave", event.getAppVersion());

                String eventJson = jsonObject.toString();
                // Each event becomes its own string with its own saveData call, so a JSONException
                // partway leaves the earlier events already handed over.
                BackupWriter.getInstance().saveData(cacheFile, eventJson, true);
            }
            // Removal is reached only if every event was serialised. After a JSONException the
            // whole snapshot stays pending, including events already passed to saveData.
            pendingEvents.removeAll(written);
            AiolosLog.logDebug("【jalnoren-aiolos】EventLogic writeDataEventToCache success!");
        }
    }

    /**
     * 读取本地持久化事件
     *
     * @return
     */
    public List<String> readCachedEvents() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "try()", new Class[0], List.class);
        if (result.isSupported)
            return (List) result.result;
        AiolosLog.logDebug("EventLogic 获取数据");
        List<String> data = null;
        try {
            // On failure this returns null, and the catch clears the cache file and resolves it
            // again, so the stored events are discarded.
            data = FileUtil.readLinesFiltered(cacheFile);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                clearCache();
                initCacheFile();
            } catch (Exception re) {
                re.printStackTrace();

            }
        }
        return data;
    }

    /**
     * 清空本地持久化
     */
    public void clearCache() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "byte()", new Class[0], Void.TYPE).isSupported)
            return;
        // Only the file is cleared; events still in pendingEvents are written to it on the next
        // write.
        FileUtil.clearFile(cacheFile);
    }
}
