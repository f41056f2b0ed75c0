/*
 * Runnable that reports an HTTP status to callback.onFailure together with the connection's
 * response message; the client argument is not stored.
 */
package com.m3839.sdk.common;

import com.m3839.sdk.common.http.callback.HttpCallback;

import java.io.IOException;
import java.net.HttpURLConnection;

public class ResponseTask implements Runnable {

    public final int code;
    public final HttpCallback callback;
    public final HttpURLConnection connection;

    public ResponseTask(HttpHelper client, HttpCallback callback, int code, HttpURLConnection connection) {
        this.callback = callback;
        this.code = code;
        this.connection = connection;
    }

    @Override
    public void run() {
        if (callback != null) {
            try {
                // If reading the response message throws IOException, onFailure is not called at
                // all.
                callback.onFailure(code, connection.getResponseMessage());
            } catch (IOException ignored) {}
        }
    }

}
