/*
 * Reports whether a call comes within 800 ms of the previous one, and every call resets the timer.
 * Example: calls at t, t+500 and t+1400 give false, true, false.
 */
package com.m3839.sdk.common.util;

/**
 * 快速点击统计工具类
 */
public class ClickUtil {
    public static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long currentTimeMillis = System.currentTimeMillis();
        boolean result = currentTimeMillis - lastClickTime < 800;
        lastClickTime = currentTimeMillis;
        return result;
    }
}
