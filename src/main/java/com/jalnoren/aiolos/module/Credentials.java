/*
 * Holds a report's four app fields as strings; each setter stores its value unchecked, and a field
 * stays null until set.
 */
package com.jalnoren.aiolos.module;

/**
 * App fields of a report, filled by ReportBuilder.createAppInfo.
 */
public class Credentials {
    private String packageName;
    private String appKey;
    private String channel;
    /**
     * Nothing here reads appVersion from the package; it matches the installed version only if the
     * caller passes that.
     */
    private String appVersion;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
