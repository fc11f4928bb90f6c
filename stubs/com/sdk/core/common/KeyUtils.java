// Stand-in for the Maa proxy core SDK: turns a device id into a key (hex MD5 of its UTF-8 bytes).
package com.sdk.core.common;

import java.security.MessageDigest;

public class KeyUtils {

    public static String toKey(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
