/*
 * Holds one session's start, length, source, event id and active flag; accessors store values
 * unchanged.
 */
package com.jalnoren.aiolos.module;

/**
 * Timing of one session, written by BaseLogic as a session event.
 */
public class SessionTiming {
    private long startTime;
    /**
     * Nothing here relates duration to startTime: with start 1000 and duration 4000, the end 5000
     * must be worked out by the caller.
     */
    private long duration;
    private String source;
    private String eventId;
    /**
     * false until setActive(true).
     */
    private boolean active;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
