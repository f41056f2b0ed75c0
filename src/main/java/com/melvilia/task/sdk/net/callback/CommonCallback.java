package com.melvilia.task.sdk.net.callback;

/**
 * Result of a request, called on the main thread; onFinished comes last in every case.
 */
public interface CommonCallback<ResultType> {

    void onSuccess(ResultType result);

    /**
     * NetClient always passes false for isOnCallback.
     */
    void onError(Throwable ex, boolean isOnCallback);

    void onCancelled(CancelledException cex);

    void onFinished();
}
