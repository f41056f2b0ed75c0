package com.melvilia.task.sdk.net.callback;

/**
 * Handed to onCancelled when a request was cancelled.
 */
public class CancelledException extends RuntimeException {

    /**
     * Unchecked, so it can leave a download that declares only IOException.
     */
    public CancelledException(String detailMessage) {
        super(detailMessage);
    }
}
