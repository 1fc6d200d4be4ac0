package com.jalnoren.aiolos.module;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * One open module of ModuleCache: its parameters and the times it was opened, closed and used.
 */
public abstract class AbstractStorage {
    protected Map<String, String> dataMap = new HashMap<>();
    private long createTime;
    private long closeTime;
    private long lastUseTime;
    private boolean enabled;

    /**
     * Writes the module's record to the cache file.
     */
    public abstract void saveAccount(Context context, File file);

    /**
     * Whether the module takes this parameter.
     */
    public abstract boolean isAccountKey(String key);

    /**
     * Whether the parameter is kept for modules closed later.
     */
    public abstract boolean isPersistKey(String key);

    public void putData(String key, String value) {
        dataMap.put(key, value);
    }

    public void putAllData(Map<String, String> data) {
        dataMap.putAll(data);
    }

    public void clearData() {
        dataMap.clear();
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(long closeTime) {
        this.closeTime = closeTime;
    }

    public long getLastUseTime() {
        return lastUseTime;
    }

    public void setLastUseTime(long lastUseTime) {
        this.lastUseTime = lastUseTime;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
