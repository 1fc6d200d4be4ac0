package com.jalnoren.aiolos.crypto;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the payloads with AES and KeyProvider's key.
 */
public class CipherUtil {
    public static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * The encrypted UTF-8 bytes of data, or null when encryption fails.
     */
    public static byte[] encrypt(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
