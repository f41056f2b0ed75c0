package com.meltara.speech.detail;

import com.meltara.speech.callback.ApiCallback;
import com.meltara.speech.callback.ErrorInfo;
import com.meltara.speech.voicereadsdk.bean.VideoLiveBean;
import com.meltara.speech.voicereadsdk.bean.resp.OverPageResult;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechVoiceLiveVideoV2Activity;

/**
 * The live page of a further ad: appended to the pager, which moves on to it when the user pulled
 * for it; loading ends either way.
 */
public class RefreshDetailCallback extends ApiCallback<OverPageResult> {
    private final SpeechVoiceLiveVideoV2Activity activity;

    public RefreshDetailCallback(SpeechVoiceLiveVideoV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(OverPageResult overPageResult) {
        activity.addLiveVideo(new VideoLiveBean(activity.adDetail, overPageResult));
        // Moves only when the user pulled for more. A load started otherwise just appends.
        if (activity.loadMoreLayout.isLoadingMore()) {
            activity.recyclerView.smoothScrollToPosition(activity.videoList.size() - 1);
        }
        endLoading();
    }

    @Override
    public void onError(ErrorInfo error) {
        endLoading();
    }

    private void endLoading() {
        activity.loadMoreLayout.finishLoading();
        // Loading is allowed again after success and failure alike, so a failed request can be
        // pulled for again.
        activity.loadMoreLayout.setCallLoadMore(true);
    }
}
