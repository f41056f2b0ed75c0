package com.m3839.sdk.common.listener;

/**
 * T is not used by either declared method.
 */
public interface ActivityGuard<T> {
    void release();
    boolean isReady();
}
