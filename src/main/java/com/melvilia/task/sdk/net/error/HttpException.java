/*
 * Holds the HTTP status code next to the reason phrase. getCode returns the status as decimal
 * text, for example "404".
 */
package com.melvilia.task.sdk.net.error;

import java.io.IOException;

/**
 * An HTTP answer with an error status.
 */
public class HttpException extends IOException {

    private final int code;

    public HttpException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    public String getCode() {
        return String.valueOf(code);
    }
}
