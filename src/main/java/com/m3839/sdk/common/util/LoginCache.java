package com.m3839.sdk.common.util;

import android.content.SharedPreferences;

import com.m3839.sdk.common.SdkConfig;

/**
 * The signed-in user: the stored login (user id, login type, token, nick, login time) in the SDK's
 * SharedPreferences, and the real-name status that the last heartbeat reported (memory only).
 */
public class LoginCache {
    private static final String PREFS = "m3839_login";
    /**
     * Kept only in memory. It starts at 0 in each process, and clear() does not touch it.
     */
    private static int idcardStatus;

    private static SharedPreferences prefs() {
        return SdkConfig.getInstance().getContext().getSharedPreferences(PREFS, 0);
    }

    private static String get(String key) {
        return prefs().getString(key, null);
    }

    /**
     * All three values go into one edit, and apply() writes them asynchronously.
     */
    public static void saveLogin(String userId, String type, String token) {
        prefs().edit().putString("uid", userId).putString("type", type).putString("token", token).apply();
    }

    public static void saveNick(String nick) {
        prefs().edit().putString("nick", nick).apply();
    }

    /**
     * Seconds since the epoch.
     */
    public static void saveLoginTime(long time) {
        prefs().edit().putLong("login_time", time).apply();
    }

    public static long getFirstLoginTime() {
        return prefs().getLong("login_time", 0);
    }

    public static boolean isRemembered() {
        return prefs().getBoolean("remember", false);
    }

    /**
     * "userId|token|nick", or null when no login is stored.
     */
    public static String readRaw() {
        // Null only when no user id is stored. A missing token or nick appears as "null" inside
        // the string.
        String uid = getUid();
        return uid == null ? null : uid + "|" + getToken() + "|" + getNick();
    }

    public static String getUid() {
        return get("uid");
    }

    public static String getType() {
        return get("type");
    }

    public static String getToken() {
        return get("token");
    }

    public static String getNick() {
        return get("nick");
    }

    /**
     * The login the anti-addiction service checks: "userId|type|token".
     */
    public static String getKbuSource() {
        // Not null-checked: with no stored login this yields "null|null|null".
        return getUid() + "|" + getType() + "|" + getToken();
    }

    public static void setIdcardStatus(int status) {
        idcardStatus = status;
    }

    public static int getIdcardStatus() {
        return idcardStatus;
    }

    /**
     * Forgets the real-name status of the previous session.
     */
    public static void reset() {
        // Only the real-name status is reset; the stored login stays until clear().
        idcardStatus = 0;
    }

    public static void clear() {
        prefs().edit().clear().apply();
    }
}
