/*
 * String helpers that produce Base64 with NO_WRAP and ASCII output, and MD5 digests as lowercase
 * hex.
 */
package com.m3839.sdk.common;

import com.m3839.sdk.common.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {
    public HashUtil() {
    }

    public static String encodeBase64(String text) {
        if (text == null) {
            return null;
        }
        // getBytes uses the platform default charset, as does the MD5 input below.
        byte[] bytes = text.getBytes();
        try {
            return new String(android.util.Base64.encode(bytes, 2), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support US-ASCII, so this branch is not expected to run.
            throw new AssertionError(e);
        }
    }

    public static String md5(String txt) {
        // Null or empty input returns "" instead of the digest of empty text.
        if (StringUtil.isEmpty(txt)) {
            return "";
        } else {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] bytes = md.digest(txt.getBytes());
                StringBuilder result = new StringBuilder();
                int length = bytes.length;

                for(int i = 0; i < length; ++i) {
                    byte b = bytes[i];
                    // b & 255 turns the signed byte into 0..255, so byte -1 becomes "ff" and 10
                    // becomes "a", padded to "0a". The 16 digest bytes therefore always give 32
                    // characters.
                    String temp = Integer.toHexString(b & 255);
                    if (temp.length() == 1) {
                        temp = "0" + temp;
                    }
                    result.append(temp);
                }
                return result.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            // Reached only when MD5 is unavailable, in which case "" is returned.
            return "";
        }
    }
}
