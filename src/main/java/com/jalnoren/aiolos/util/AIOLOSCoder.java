package com.jalnoren.aiolos.util;

import com.jalnoren.aiolos.e.logic.ReportBuilder;

/**
 * Encodes request parameters the way every payload is sent: encrypted, then Base64.
 */
public class AIOLOSCoder {

    public static String makeLoginData(String data) {
        return ReportBuilder.encryptAndEncode(data);
    }
}
