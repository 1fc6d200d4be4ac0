/*
 * Holds one tracked page or sprite as a mutable bean: its session, screen and sprite names, start
 * and click times, a duration, click counters and indices, and several more name and flag strings.
 * Accessors store and return values unchanged, so all bookkeeping, such as raising clickCount or
 * working out duration, is the caller's.
 */
package com.jalnoren.aiolos.module;

/**
 * One page or sprite record kept by PageTracker; a page keeps spriteName empty.
 */
public class ConfigInfo {
    private String sessionId;
    /**
     * The only field with a non-null default: getSpriteName returns "" on a fresh record, so
     * isEmpty() can be called without a null check unless setSpriteName(null) was used.
     */
    private String spriteName = "";
    private String screenName;
    /**
     * No unit is enforced; TimeUtils.getCurrentTime gives seconds and TimeUtils.now milliseconds,
     * so a duration must come from two readings of one kind, e.g. now() values 1000 and 6000 give
     * 5000 ms.
     */
    private long startTime;
    private long clickTime;
    /**
     * Counts and indices start at 0 and are ints; a caller adding 1 to 2147483647 wraps to
     * -2147483648 before the setter stores it.
     */
    private int clickCount;
    private int spriteIndex;
    private int clickIndex;
    /**
     * Unlike spriteName, the other string fields start null.
     */
    private String lastSpriteName;
    private String lastFlag;
    private int screenIndex;
    private long duration;
    private String lastScreenName;
    private String endFlag;
    private String remark;
    private String level;
    private String reason;
    private String mode;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSpriteName() {
        return spriteName;
    }

    public void setSpriteName(String spriteName) {
        this.spriteName = spriteName;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getClickTime() {
        return clickTime;
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public int getSpriteIndex() {
        return spriteIndex;
    }

    public void setSpriteIndex(int spriteIndex) {
        this.spriteIndex = spriteIndex;
    }

    public int getClickIndex() {
        return clickIndex;
    }

    public void setClickIndex(int clickIndex) {
        this.clickIndex = clickIndex;
    }

    public String getLastSpriteName() {
        return lastSpriteName;
    }

    public void setLastSpriteName(String lastSpriteName) {
        this.lastSpriteName = lastSpriteName;
    }

    public String getLastFlag() {
        return lastFlag;
    }

    public void setLastFlag(String lastFlag) {
        this.lastFlag = lastFlag;
    }

    public int getScreenIndex() {
        return screenIndex;
    }

    public void setScreenIndex(int screenIndex) {
        this.screenIndex = screenIndex;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getLastScreenName() {
        return lastScreenName;
    }

    public void setLastScreenName(String lastScreenName) {
        this.lastScreenName = lastScreenName;
    }

    public String getEndFlag() {
        return endFlag;
    }

    public void setEndFlag(String endFlag) {
        this.endFlag = endFlag;
    }

    public String getRemark() {
        return remark;
    }

    public String getLevel() {
        return level;
    }

    public String getReason() {
        return reason;
    }

    public String getMode() {
        return mode;
    }
}
