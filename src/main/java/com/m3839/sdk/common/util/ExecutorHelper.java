package com.m3839.sdk.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background work (network requests, log cleanup) on a shared pool of worker threads.
 */
public class ExecutorHelper {
    /**
     * A cached pool reuses idle threads and starts a new one when none is free, with no upper
     * limit.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        POOL.execute(task);
    }
}
