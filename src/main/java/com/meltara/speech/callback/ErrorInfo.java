package com.meltara.speech.callback;

/**
 * Why a call to the ad service failed: the service's code and message, or -1 when it was not reached.
 */
public class ErrorInfo {
    public final int code;
    public final String message;

    /**
     * code is an HTTP status, the service's code, or -1 when no response came.
     */
    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
