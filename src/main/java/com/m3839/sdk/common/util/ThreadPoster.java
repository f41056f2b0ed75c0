/*
 * Checks for the main thread and posts work to it; runOnMainThread always queues the task, even
 * when called on the main thread.
 */
package com.m3839.sdk.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程判断与任务投递
 */
public class ThreadPoster {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public static void runOnMainThread(Runnable task) {
        mainHandler.post(task);
    }
}
