/*
 * Forwards a successful goods answer to the mall list activity, which shows it. Errors are not
 * overridden here, so they go to ApiCallback's own handling.
 */
package com.meltara.speech.live;

import com.meltara.speech.callback.ApiCallback;
import com.meltara.speech.voicereadsdk.bean.resp.LiveVideoAccessory;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechVoiceLiveMallListActivity;

/**
 * The goods the mall list asked for.
 */
public class AccessoryCallback extends ApiCallback<LiveVideoAccessory> {
    private final SpeechVoiceLiveMallListActivity activity;

    public AccessoryCallback(SpeechVoiceLiveMallListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LiveVideoAccessory accessory) {
        // The activity receives the answer unchanged.
        activity.showAccessory(accessory);
    }
}
