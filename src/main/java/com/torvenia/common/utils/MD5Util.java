/*
 * Returns the lowercase hex MD5 of a string, always 32 characters, or an empty string for null or
 * empty input.
 */
package com.torvenia.common.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    public static String md5(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return "";
        }
        try {
            // 获取 MessageDigest 对象，参数为MD5 字符串，表示这是一个MD5 算法（其他还有 SHA1 算法等）：
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // 获得密文:
            byte[] digest = md5.digest(msg.getBytes());
            // 把密文转换成十六进制的字符串形式
            StringBuilder sb = new StringBuilder();
            for (byte val : digest) {
                // Masking turns a signed byte such as -1 into 255, so toHexString gives "ff" and
                // not "ffffffff"; one-digit results are padded, so 10 becomes "0a".
                int d = val & 0xff;
                String hex = Integer.toHexString(d);
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
