/*
 * Holds one event as eight strings, including its time and duration; accessors store and return
 * values unchanged, so a field is null until set.
 */
package com.jalnoren.aiolos.module;

/**
 * One event record; EventLogic writes its fields under the short event keys.
 */
public class SystemInfo {
    /**
     * eventId and eventType are set separately; nothing here checks one against the other.
     */
    private String eventId;
    private String eventType;
    private String arg1;
    /**
     * Time and duration are text, e.g. "1500": arithmetic needs Long.parseLong, which throws
     * NumberFormatException for null or non-numeric input, so parse only after checking.
     */
    private String eventTime;
    private String sessionId;
    private String arg2;
    private String appVersion;
    private String duration;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getArg1() {
        return arg1;
    }

    public void setArg1(String arg1) {
        this.arg1 = arg1;
    }

    public String getEventTime() {
        return eventTime;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getArg2() {
        return arg2;
    }

    public void setArg2(String arg2) {
        this.arg2 = arg2;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
