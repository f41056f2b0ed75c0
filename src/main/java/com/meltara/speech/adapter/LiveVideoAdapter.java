/*
 * Binds each live entry by handing it, with the owning activity, to the LiveVideoItemView that is
 * the root of the xlx_voice_item_live_video layout; that item view does the rest.
 */
package com.meltara.speech.adapter;

import com.meltara.speech.live.LiveVideoItemView;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.VideoLiveBean;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechVoiceLiveVideoV2Activity;
import com.meltara.speech.y.BaseRecyclerAdapter;

import java.util.List;

/**
 * The pages of the live pager, one LiveVideoItemView per live.
 */
public class LiveVideoAdapter extends BaseRecyclerAdapter<VideoLiveBean> {
    private final SpeechVoiceLiveVideoV2Activity activity;

    public LiveVideoAdapter(SpeechVoiceLiveVideoV2Activity activity, List<VideoLiveBean> lives) {
        super(R.layout.xlx_voice_item_live_video, lives);
        this.activity = activity;
    }

    /**
     * The cast assumes the layout's root view is a LiveVideoItemView; any other root makes binding
     * throw ClassCastException.
     */
    @Override
    public void bindItem(ViewHolder holder, VideoLiveBean live) {
        ((LiveVideoItemView) holder.itemView).bind(activity, live);
    }
}
