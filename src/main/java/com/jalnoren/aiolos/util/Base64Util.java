package com.jalnoren.aiolos.util;

import java.util.Base64;

/**
 * Base64 text of the encrypted payloads sent in the "data" form field.
 */
public class Base64Util {

    public static String encode(byte[] data) {
        return data == null ? "" : Base64.getEncoder().encodeToString(data);
    }
}
