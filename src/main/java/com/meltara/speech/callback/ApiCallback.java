/*
 * Turns a Retrofit callback into two outcomes: onSuccess with the body's data, or onError with an
 * ErrorInfo. Subclasses must implement onSuccess; onError does nothing unless it is overridden.
 */
package com.meltara.speech.callback;

import com.meltara.speech.net.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Takes an answer of the ad service apart: its data on success, an ErrorInfo otherwise.
 */
public abstract class ApiCallback<T> implements Callback<BaseResponse<T>> {

    public abstract void onSuccess(T data);

    public void onError(ErrorInfo error) {
    }

    @Override
    public void onResponse(Call<BaseResponse<T>> call, Response<BaseResponse<T>> response) {
        BaseResponse<T> body = response.body();
        // A missing body, such as from an HTTP error status, is reported with the HTTP code and
        // message.
        if (body == null) {
            onError(new ErrorInfo(response.code(), response.message()));
        } else if (body.code != BaseResponse.SUCCESS) {
            onError(new ErrorInfo(body.code, body.msg));
        } else {
            onSuccess(body.data);
        }
    }

    @Override
    public void onFailure(Call<BaseResponse<T>> call, Throwable t) {
        // String.valueOf turns a null exception message into "null", so the ErrorInfo message is
        // never null on this path.
        onError(new ErrorInfo(-1, String.valueOf(t.getMessage())));
    }
}
