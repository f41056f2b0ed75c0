package com.melvilia.task.sdk.net.callback;

/**
 * A CommonCallback that also hears the request's start and each step of its transfer.
 */
public interface ProgressCallback<ResultType> extends CommonCallback<ResultType> {

    /**
     * NetClient calls this at once on the requesting thread, not the main one.
     */
    void onWaiting();

    void onStarted();

    void onLoading(long total, long current, boolean isUploading);
}
