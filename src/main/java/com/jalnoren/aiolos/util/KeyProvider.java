package com.jalnoren.aiolos.util;

/**
 * The key of CipherUtil's cipher, shared with the server that decodes the payloads.
 */
public class KeyProvider {
    private static final String KEY = "aiolos-data-key1";

    public static String getKey() {
        return KEY;
    }
}
