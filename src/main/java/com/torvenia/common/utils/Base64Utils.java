/*
 * Encodes bytes as standard Base64 text on a single line, with no line breaks added.
 */
package com.torvenia.common.utils;

import android.util.Base64;

public class Base64Utils {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
