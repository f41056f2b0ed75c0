package com.m3839.sdk.common.listener;

/**
 * T is not used by the declared method.
 */
public interface ActivityGuard<T> {
    boolean isActivityFinished();
}
