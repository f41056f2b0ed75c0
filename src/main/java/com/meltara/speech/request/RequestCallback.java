package com.meltara.speech.request;

import com.meltara.speech.callback.ApiCallback;
import com.meltara.speech.callback.ErrorInfo;

/**
 * Hands an answer on to the callback unless a newer request was made through the same requester
 * since, so an older answer can't overwrite a newer one.
 */
public class RequestCallback<T> extends ApiCallback<T> {
    private final GoodsRequester requester;
    private final ApiCallback<T> callback;
    private final int request;

    public RequestCallback(GoodsRequester requester, ApiCallback<T> callback) {
        this.requester = requester;
        this.callback = callback;
        // Numbered when built, not when the answer comes. Build it right as its request is sent.
        this.request = ++requester.requests;
    }

    @Override
    public void onSuccess(T data) {
        // Stale answers are dropped silently, so the wrapped callback never hears of them.
        if (request == requester.requests) callback.onSuccess(data);
    }

    @Override
    public void onError(ErrorInfo error) {
        if (request == requester.requests) callback.onError(error);
    }
}
