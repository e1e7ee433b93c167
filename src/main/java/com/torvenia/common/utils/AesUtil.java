/*
 * Encrypts text with AES and returns Base64; encrypt(msg) uses a built-in key and yields an empty
 * string on any failure, while the two-argument forms throw instead.
 */
package com.torvenia.common.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密算法
 */
public class AesUtil {

    public static String encrypt(String msg) {
        try {
            return encrypt(msg, "YOUR_AES_KEY_16B");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static byte[] encryptBytes(String msg, String key) throws Exception {
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        keyGenerator.init(128);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key string's default-charset bytes become the AES key directly, so they must be 16,
        // 24 or 32 bytes long or init throws.
        SecretKey secretKey = new SecretKeySpec(key.getBytes(), "AES");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        // PKCS5 padding rounds up to whole 16-byte blocks: 5 UTF-8 bytes give 16 bytes of
        // ciphertext, 16 give 32.
        byte[] result = cipher.doFinal(msg.getBytes(StandardCharsets.UTF_8));
        return result;
    }

    public static String toBase64(byte[] bytes) {
        return Base64Utils.encode(bytes);
    }

    public static String encrypt(String msg, String key) throws Exception {
        return toBase64(encryptBytes(msg, key));
    }
}
