package com.meltara.speech.callback;

import com.meltara.speech.voicereadsdk.bean.resp.OverPageResult;
import com.meltara.speech.voicereadsdk.ui.activity.interact.VideoInteractActivity;

/**
 * The interactive video's page, requested when the screen was opened without it: sets the screen up.
 */
public class AdDetailCallback extends ApiCallback<OverPageResult> {
    private final VideoInteractActivity activity;

    public AdDetailCallback(VideoInteractActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(OverPageResult overPageResult) {
        // Stored on the activity before setupPage runs. A failed request is ignored, because
        // onError is left as the default.
        activity.overPageResult = overPageResult;
        activity.setupPage();
    }
}
