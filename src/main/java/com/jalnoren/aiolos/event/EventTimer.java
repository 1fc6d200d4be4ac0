/*
 * Times events between startEvent and endEvent and turns each finished one into a queued event for
 * EventLogic. startEvent keeps one EventRecord per event id in timedEvents, holding the start time
 * and arguments. endEvent computes the duration as end time minus start time minus the record's
 * elapsed value, builds a type "10" event, passes it to EventLogic.addEvent and then drops the
 * record. flush, while needsFlush is set, adds currentTime minus pauseDuration to the elapsed
 * value of every open record, and init clears all open records and the flag. Apart from the
 * constructor, getInstance and EventRecord, each method first offers the call to PatchProxy.
 */
package com.jalnoren.aiolos.event;

import android.content.Context;
import android.text.TextUtils;

import com.jalnoren.aiolos.AppConfig;
import com.jalnoren.aiolos.module.SystemInfo;
import com.jalnoren.aiolos.util.AiolosLog;
import com.jalnoren.aiolos.util.TimeUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述:事件管理
 */
public class EventTimer {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 单例模式
     */
    private static final EventTimer instance = new EventTimer();

    /**
     * 上下文
     */
    private Context context;

    /**
     * 计时操作
     */
    private Map<String, EventRecord> timedEvents = new HashMap<>();

    /**
     * Gate for flush; init clears it and flush clears it after one adjustment, so each time it is
     * set leads to at most one adjustment.
     */
    private boolean needsFlush;

    /**
     * Time taken by the last flush and read by adjustDurations as the end of the paused span.
     */
    private long currentTime;

    /**
     * Subtracted from currentTime in adjustDurations; only a positive value causes any adjustment.
     */
    private long pauseDuration;

    private EventTimer() {
    }

    /**
     * 加锁保证线程运行实例
     *
     * @return
     */
    public static synchronized EventTimer getInstance() {
        return instance;
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context) {

        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "do(Context)", new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        this.context = context;
        if (timedEvents != null) {
            // Clearing drops every running timer, so a later endEvent for one of them finds no
            // record and does nothing.
            timedEvents.clear();
        }
        needsFlush = false;
    }

    /**
     * 刷新计时器
     **/
    public void flush() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "if()", new Class[0], Void.TYPE).isSupported)
            return;
        if (needsFlush) {
            // currentTime must be set before adjustDurations, which reads it, and the flag is
            // cleared only after the adjustment.
            currentTime = TimeUtils.now();
            adjustDurations();
            needsFlush = false;
        }
    }

    /**
     * 调整时间
     **/
    private void adjustDurations() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "for()", new Class[0], Void.TYPE).isSupported)
            return;
        if (pauseDuration > 0) {
            // Example: currentTime 9000 and pauseDuration 4000 give pauseTime 5000, which is added
            // to each open record's elapsed value; with pauseDuration 0 or below nothing changes.
            long pauseTime = currentTime - pauseDuration;

            if (timedEvents != null && timedEvents.size() > 0) {
                for (Map.Entry<String, EventRecord> timedEvent : timedEvents.entrySet()) {
                    EventRecord event = timedEvent.getValue();
                    event.setElapsed(event.getElapsed() + pauseTime);
                }
            }
        }
    }

    /**
     * 事件开始
     *
     * @param eventId 事件id
     * @param arg1    事件数据
     * @param arg2    事件数据
     **/
    public void startEvent(String eventId, String arg1, String arg2) {
        if (PatchProxy.proxy(new Object[]{eventId, arg1, arg2}, this, changeQuickRedirect, false, "do(String,String,String)", new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // This local currentTime shadows the field, so starting an event leaves the value stored
        // by flush unchanged.
        long currentTime = TimeUtils.now();
        EventRecord event = new EventRecord();
        event.setEventId(eventId);
        event.setStartTime(currentTime);
        // Same argument rule as plain events in EventLogic: arg1 is kept only alongside a
        // non-empty arg2.
        if (!TextUtils.isEmpty(arg1) && !TextUtils.isEmpty(arg2)) {
            event.setArg1(arg1);
            event.setArg2(arg2);
        }
        if (TextUtils.isEmpty(arg1) && !TextUtils.isEmpty(arg2)) {
            event.setArg2(arg2);
        }
        // A second start with the same id replaces the earlier record, so that event's timing
        // restarts from this call.
        timedEvents.put(eventId, event);
        AiolosLog.logDebug("【jalnoren-aiolos】startEvent:[eventid:" + eventId + ",arg1:" + arg1 + ",arg2:" + arg2 + "]");
    }

    /**
     * 事件完结
     *
     * @param eventId 事件id
     **/
    public void endEvent(String eventId) {
        if (PatchProxy.proxy(new Object[]{eventId}, this, changeQuickRedirect, false, "do(String)", new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // An empty map or an id with no open record returns without queuing anything.
        if (timedEvents != null && timedEvents.size() > 0) {
            EventRecord timedEvent = timedEvents.get(eventId);
            if (timedEvent == null) {
                return;
            }
            long currentTime = TimeUtils.now();
            // Example: start 1000, end 7000 and elapsed 2500 give duration 3500; elapsed stays 0
            // unless a flush added paused time.
            timedEvent.setDuration(currentTime - timedEvent.getStartTime() - timedEvent.getElapsed());
            SystemInfo event = new SystemInfo();
            event.setEventId(timedEvent.getEventId());
            event.setSessionId(AppConfig.sessionId);
            event.setEventType("10");
            // The start time and the duration are stored as text.
            event.setEventTime(timedEvent.getStartTime() + "");
            event.setDuration(timedEvent.getDuration() + "");
            AiolosLog.logDebug("【jalnoren-aiolos】endEvent:[eventid:" + eventId + "][duration: + " + timedEvent.getDuration() + " +]");
            event.setArg1(timedEvent.getArg1());
            event.setArg2(timedEvent.getArg2());
            event.setAppVersion(AppConfig.versionName);
            // The event is only queued here; EventLogic.finishTimedEvent writes it to the cache
            // file right after this returns, and other callers must trigger a write themselves.
            EventLogic.getInstance().addEvent(event);
            // Removing the record after queuing means a repeated endEvent for the same id is
            // ignored.
            timedEvents.remove(eventId);
        }
    }

    /**
     * 事件记录
     **/
    class EventRecord {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * 事件id
         */
        private String eventId;

        /**
         * 开始时间
         */
        private long startTime;

        /**
         * 持续时间
         */
        private long duration;

        /**
         * 已经过的时间
         */
        private long elapsed;

        /**
         * 事件的数据
         */
        private String arg1;

        /**
         * 事件的数据
         */
        private String arg2;


        public EventRecord() {
        }


        /**
         * 获取事件id
         *
         * @return
         */
        public String getEventId() {
            return this.eventId;
        }

        /**
         * 设置事件id
         *
         * @param eventId
         */
        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        /**
         * 获取开始时间
         *
         * @return
         */
        public long getStartTime() {
            return this.startTime;
        }

        /**
         * 设置开始事件
         *
         * @param startTime
         */
        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        /**
         * 获取持续时间
         *
         * @return
         */
        public long getDuration() {
            return this.duration;
        }

        /**
         * 设置持续时间
         *
         * @param duration
         */
        public void setDuration(long duration) {
            this.duration = duration;
        }

        /**
         * 获取经过时间
         *
         * @return
         */
        public long getElapsed() {
            return this.elapsed;
        }

        /**
         * 设置经过事件
         *
         * @param elapsed
         */
        public void setElapsed(long elapsed) {
            this.elapsed = elapsed;
        }

        /**
         * 获取数据1
         *
         * @return
         */
        public String getArg1() {
            return this.arg1;
        }

        /**
         * 设置数据1
         *
         * @param arg1
         */
        public void setArg1(String arg1) {
            this.arg1 = arg1;
        }

        /**
         * 获取数据2
         *
         * @return
         */
        public String getArg2() {
            return this.arg2;
        }

        /**
         * 设置数据2
         *
         * @param arg2
         */
        public void setArg2(String arg2) {
            this.arg2 = arg2;
        }
    }
}
