/*
 * Receives one result as a numeric code and a message.
 */
package com.m3839.sdk.anti.callback;

public interface ResultCallback {
    void onResult(int code, String msg);
}
