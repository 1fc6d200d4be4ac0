/*
 * Holds one attribution record as eleven strings: a record type, source and target packages and
 * versions, track fields, an act type and two times. Each accessor stores or returns the value
 * unchanged, so every field is null until set.
 */
package com.jalnoren.aiolos.module;

/**
 * One install-attribution record kept by TraceBroadcastManager.
 */
public class DeviceInfo {
    private String recordType;
    /**
     * Source and target are independent pairs; nothing checks that they differ or that a version
     * belongs to its package.
     */
    private String sourcePackage;
    private String targetPackage;
    private String sourceVersion;
    private String targetVersion;
    /**
     * trackId, subPosition, actType, clickTime, targetPackage and trackCs share their names with
     * HardwareInfo, but neither class converts to the other, so copying is field by field.
     */
    private String trackId;
    private String subPosition;
    private String actType;
    /**
     * Times are text, not numbers: compared as strings they sort lexically, so "999" comes after
     * "1000"; parse with Long.parseLong before ordering or subtracting.
     */
    private String clickTime;
    private String activityTime;
    private String trackCs;

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public String getSourcePackage() {
        return sourcePackage;
    }

    public void setSourcePackage(String sourcePackage) {
        this.sourcePackage = sourcePackage;
    }

    public String getTargetPackage() {
        return targetPackage;
    }

    public void setTargetPackage(String targetPackage) {
        this.targetPackage = targetPackage;
    }

    public String getSourceVersion() {
        return sourceVersion;
    }

    public void setSourceVersion(String sourceVersion) {
        this.sourceVersion = sourceVersion;
    }

    public String getTargetVersion() {
        return targetVersion;
    }

    public void setTargetVersion(String targetVersion) {
        this.targetVersion = targetVersion;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getSubPosition() {
        return subPosition;
    }

    public void setSubPosition(String subPosition) {
        this.subPosition = subPosition;
    }

    public String getActType() {
        return actType;
    }

    public void setActType(String actType) {
        this.actType = actType;
    }

    public String getClickTime() {
        return clickTime;
    }

    public void setClickTime(String clickTime) {
        this.clickTime = clickTime;
    }

    public String getActivityTime() {
        return activityTime;
    }

    public void setActivityTime(String activityTime) {
        this.activityTime = activityTime;
    }

    public String getTrackCs() {
        return trackCs;
    }

    public void setTrackCs(String trackCs) {
        this.trackCs = trackCs;
    }
}
