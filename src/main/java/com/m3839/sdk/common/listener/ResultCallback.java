/*
 * Generic outcome callback: a typed result on success, or a code and message.
 */
package com.m3839.sdk.common.listener;

public interface ResultCallback<T> {
    void onSuccess(T result);
    void onFailure(int code, String message);
}
