/*
 * Passes the video player's buffering changes to one live pager page, which shows or hides its
 * buffering layout.
 */
package com.meltara.speech.live;

import com.meltara.speech.voicereadsdk.component.media.video.IVideoPlayer;

/**
 * Shows the player's buffering on the page that plays.
 */
public class ItemAudioListener implements IVideoPlayer.AudioListener {
    private final LiveVideoItemView itemView;

    public ItemAudioListener(LiveVideoItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onBufferingChanged(boolean buffering) {
        itemView.setBuffering(buffering);
    }
}
