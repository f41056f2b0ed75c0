/*
 * Mirrors the video player's buffering state onto the activity's buffering layout.
 */
package com.meltara.speech.callback;

import android.view.View;

import com.meltara.speech.voicereadsdk.component.media.video.IVideoPlayer;
import com.meltara.speech.voicereadsdk.ui.activity.interact.VideoInteractActivity;

/**
 * Shows the interactive video's buffering.
 */
public class VideoAudioListener implements IVideoPlayer.AudioListener {
    private final VideoInteractActivity activity;

    public VideoAudioListener(VideoInteractActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBufferingChanged(boolean buffering) {
        // GONE, rather than INVISIBLE, also frees the layout's space once buffering ends.
        activity.bufferingLayout.setVisibility(buffering ? View.VISIBLE : View.GONE);
    }
}
