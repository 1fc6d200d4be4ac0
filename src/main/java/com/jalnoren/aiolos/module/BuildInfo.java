/*
 * Holds a report's twelve device fields as plain strings, each with one getter and one setter;
 * nothing here derives, checks or trims a value, so a field stays null until set and keeps exactly
 * what its setter received.
 */
package com.jalnoren.aiolos.module;

/**
 * Device fields of a report, filled by ReportBuilder.createDeviceInfo.
 */
public class BuildInfo {
    /**
     * deviceId and bid are independent fields; neither setter fills or reads the other, so each
     * must be set on its own.
     */
    private String deviceId;
    private String bid;
    private String brandModel;
    private String manufacturer;
    private String deviceType;
    private String osVersion;
    private String board;
    private String bootloader;
    private String osType;
    private String hardware;
    private String fingerprint;
    /**
     * The SDK level is held as text, the form AndroidIdUtil.getSdkVersion returns: SDK_INT 33
     * becomes "33", so compare levels after Integer.parseInt rather than by string order, since
     * "9" sorts after "33".
     */
    private String sdk;

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Stores the reference as given; a null or empty id is accepted without complaint.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getBrandModel() {
        return brandModel;
    }

    public void setBrandModel(String brandModel) {
        this.brandModel = brandModel;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getBoard() {
        return board;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public String getBootloader() {
        return bootloader;
    }

    public void setBootloader(String bootloader) {
        this.bootloader = bootloader;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getHardware() {
        return hardware;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public String getSdk() {
        return sdk;
    }

    public void setSdk(String sdk) {
        this.sdk = sdk;
    }
}
