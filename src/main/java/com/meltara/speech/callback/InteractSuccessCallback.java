package com.meltara.speech.callback;

import com.meltara.speech.sdk.SdkHolder;
import com.meltara.speech.voicereadsdk.ui.activity.interact.VideoInteractActivity;

/**
 * The service took the interactive ad's success: the app's listener is told the reward is earned.
 */
public class InteractSuccessCallback extends ApiCallback<Object> {
    private final VideoInteractActivity activity;

    public InteractSuccessCallback(VideoInteractActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        // The reward is verified only after the service accepted the success. A failed call
        // verifies nothing.
        SdkHolder.Holder.INSTANCE.verifyReward(activity.adDetailResult);
    }
}
