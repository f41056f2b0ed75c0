package com.meltara.speech.callback;

import android.util.Log;

/**
 * For reports whose answer nothing needs: a failure is only logged.
 */
public class ReadPaperCallback<T> extends ApiCallback<T> {

    @Override
    public void onSuccess(T data) {
    }

    @Override
    public void onError(ErrorInfo error) {
        // Only a warning is logged; the caller is not told and nothing is retried.
        Log.w("VoiceAd", "report failed: " + error.code + " " + error.message);
    }
}
