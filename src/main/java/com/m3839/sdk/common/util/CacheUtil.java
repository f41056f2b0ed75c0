/*
 * Every read defaults to 0 or the empty string when nothing has been saved. resetPolicyRecord
 * clears every key, including the first show time.
 */
package com.m3839.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 隐私政策弹窗的本地记录：首次展示时间（秒）、记录（"版本|..."）与各版本的状态
 */
public class CacheUtil {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("hykb_single_policy", Context.MODE_PRIVATE);
    }

    public static long getFirstShowTime(Context context) {
        return prefs(context).getLong("first_time", 0);
    }

    public static String getPolicyRecord(Context context) {
        return prefs(context).getString("record", "");
    }

    public static long getPolicyStatus(Context context, String version) {
        return prefs(context).getLong("status_" + version, 0);
    }

    public static void resetPolicyRecord(Context context) {
        prefs(context).edit().clear().apply();
    }

    /**
     * 记录一次同意；首次展示时间只在没有记录时写入
     */
    public static void savePolicyRecord(Context context, String version, long status) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // Checked against the stored value, not the pending editor, so only the first save after a
        // reset sets it. Saves at 1000 s and then 2000 s keep 1000.
        if (getFirstShowTime(context) <= 0) {
            // Stored in seconds, not milliseconds.
            editor.putLong("first_time", System.currentTimeMillis() / 1000);
        }
        // "record" keeps only the latest version, while each version's status key stays until a
        // reset.
        editor.putString("record", version).putLong("status_" + version, status).apply();
    }
}
