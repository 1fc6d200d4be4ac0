package com.jalnoren.aiolos.util;

import com.jalnoren.aiolos.crypto.CipherUtil;

/**
 * Encodes request parameters the way every payload is sent: encrypted, then Base64.
 */
public class AIOLOSCoder {

    public static String makeLoginData(String data) {
        return Base64Util.encode(CipherUtil.encrypt(data, KeyProvider.getKey()));
    }
}
