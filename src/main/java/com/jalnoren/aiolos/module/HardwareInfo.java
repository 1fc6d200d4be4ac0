/*
 * Holds one track record as seven strings, each stored and returned unchanged by its accessor, so
 * a field is null until set.
 */
package com.jalnoren.aiolos.module;

/**
 * One track (flow) record kept by TrackManager.
 */
public class HardwareInfo {
    private String trackId;
    private String subPosition;
    /**
     * The click time is text; compare or subtract it only after Long.parseLong, since string order
     * puts "999" after "1000".
     */
    private String clickTime;
    /**
     * platformVersion is the one field with no same-named field in DeviceInfo; the other six match
     * it by name, but neither class converts to the other.
     */
    private String platformVersion;
    private String targetPackage;
    private String actType;
    private String trackCs;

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

    public String getClickTime() {
        return clickTime;
    }

    public void setClickTime(String clickTime) {
        this.clickTime = clickTime;
    }

    public String getPlatformVersion() {
        return platformVersion;
    }

    public void setPlatformVersion(String platformVersion) {
        this.platformVersion = platformVersion;
    }

    public String getTargetPackage() {
        return targetPackage;
    }

    public void setTargetPackage(String targetPackage) {
        this.targetPackage = targetPackage;
    }

    public String getActType() {
        return actType;
    }

    public void setActType(String actType) {
        this.actType = actType;
    }

    public String getTrackCs() {
        return trackCs;
    }

    public void setTrackCs(String trackCs) {
        this.trackCs = trackCs;
    }
}
