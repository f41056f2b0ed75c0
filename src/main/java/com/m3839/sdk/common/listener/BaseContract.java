package com.m3839.sdk.common.listener;

/**
 * Marker interface for presenters (the contract a model reports back to); no methods declared.
 */
public interface BaseContract {
}
