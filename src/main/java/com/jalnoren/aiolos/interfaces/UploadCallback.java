/*
 * Callback with a single no-argument notifyDone() that returns nothing.
 */
package com.jalnoren.aiolos.interfaces;

public interface UploadCallback {
    public void notifyDone();
}
