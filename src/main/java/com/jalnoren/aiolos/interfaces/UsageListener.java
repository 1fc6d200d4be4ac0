/*
 * Callback for foreground state, last-use minutes and per-process enter/exit events.
 */
package com.jalnoren.aiolos.interfaces;

public interface UsageListener {
    void reportState(boolean isForeground, long time);

    void reportLastUse(long minutes);

    void reportEvent(boolean entered, long minutes, String processName);
}
