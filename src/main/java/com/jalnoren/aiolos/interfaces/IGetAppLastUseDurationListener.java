package com.jalnoren.aiolos.interfaces;

/**
 * Receives the usage time stored since the last session, when a new session starts.
 */
public interface IGetAppLastUseDurationListener {
    void receive(long duration);
}
