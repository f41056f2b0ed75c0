/*
 * Wraps string helpers: encoding and MD5 hashing delegate to HashUtil, while decoding uses android
 * Base64 with flag 2 (NO_WRAP).
 */
package com.m3839.sdk.common;

public class Codec {
    public Codec() {
    }

    public static String decodeBase64(String str) {
        return str == null ? null : new String(android.util.Base64.decode(str.getBytes(), 2));
    }

    public static String encodeBase64(String str) {
        return HashUtil.encodeBase64(str);
    }

    public static String hash(String str) {
        return HashUtil.md5(str);
    }
}
