package com.melvilia.task.sdk.net.callback;

/**
 * A running request that can be stopped.
 */
public interface Cancelable {

    /**
     * In NetClient the request stops only at its next check, not mid-read.
     */
    void cancel();

    boolean isCancelled();
}
