/*
 * Handles the reply for the ad the pager opened with: the reply's request time goes onto the
 * activity, then the ad and its over page are added to it as a live video.
 */
package com.meltara.speech.detail;

import com.meltara.speech.callback.ApiCallback;
import com.meltara.speech.voicereadsdk.bean.VideoLiveBean;
import com.meltara.speech.voicereadsdk.bean.resp.OverPageResult;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechVoiceLiveVideoV2Activity;

/**
 * The live page of the ad the pager opened with: becomes its first page.
 */
public class InitDetailCallback extends ApiCallback<OverPageResult> {
    private final SpeechVoiceLiveVideoV2Activity activity;

    public InitDetailCallback(SpeechVoiceLiveVideoV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(OverPageResult overPageResult) {
        // Only this first reply sets requestTime; RefreshDetailCallback adds its videos without
        // touching it.
        activity.requestTime = overPageResult.getRequestTime();
        activity.addLiveVideo(new VideoLiveBean(activity.adDetail, overPageResult));
    }
}
