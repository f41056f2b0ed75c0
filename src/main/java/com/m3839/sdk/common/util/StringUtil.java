/*
 * Null-safe string checks used by the SDK.
 */
package com.m3839.sdk.common.util;

import android.net.Uri;

public class StringUtil {
    public static boolean isEmpty(String str) {
        // Null and "" are empty; a whitespace-only string is not.
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * True for an http or https address with a host.
     */
    public static boolean isUrl(String str) {
        if (isEmpty(str)) return false;
        Uri uri = Uri.parse(str.trim());
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) && !isEmpty(uri.getHost());
    }
}
