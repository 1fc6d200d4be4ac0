package com.jalnoren.aiolos.module;

import java.util.List;

/**
 * What one report is built from: the app's credentials, the device and the cached events.
 */
public class ReportBundle {
    private Credentials credentials;
    private BuildInfo deviceInfo;
    private List<String> tags;

    public Credentials getCredentials() {
        return credentials;
    }

    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }

    public BuildInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(BuildInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
