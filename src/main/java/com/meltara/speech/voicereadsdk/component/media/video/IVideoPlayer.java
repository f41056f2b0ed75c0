package com.meltara.speech.voicereadsdk.component.media.video;

import android.view.SurfaceHolder;
import android.view.TextureView;

import com.meltara.speech.voicereadsdk.ui.widget.AspectRatioFrameLayout;

/**
 * The SDK's video player: a list of media URLs of which one plays at a time, shown on the attached
 * surface, with the attached frame kept at the video's aspect ratio.
 */
public interface IVideoPlayer {

    /** Told when the player waits for data and when it plays again. */
    interface AudioListener {
        /**
         * This gets true as waiting starts and false once it ends.
         */
        void onBufferingChanged(boolean buffering);
    }

    /**
     * This appends the URL; the item that plays does not change.
     */
    void addMediaUrl(String url);

    /** Makes this URL the only item. */
    void setMediaUrl(String url);

    /** Loads the current item without starting it. */
    void prepare();

    void play();

    /** Goes on playing after pause. */
    void restart();

    /** Returns whether it was playing (or about to). */
    boolean pause();

    void release();

    /** Plays item index from its start. */
    void seekToDefaultPosition(int index);

    /** 1 repeats the item, 0 plays it once. */
    void setRepeatMode(int mode);

    /**
     * The position is in ms, like getDuration.
     */
    long getCurrentPosition();

    /**
     * The media's length in ms, or TIME_UNSET while it isn't known (not prepared, or failed). As in
     * ExoPlayer, TIME_UNSET - 1000 wraps to a large positive value, so an unknown length never counts
     * as one that has been played through.
     */
    long getDuration();

    /**
     * This sits just above Long.MIN_VALUE, so it is never a real length.
     */
    long TIME_UNSET = Long.MIN_VALUE + 1;

    boolean isPlaying();

    /** False once the media failed to load or play. */
    boolean canPlay();

    /**
     * This is the mute set by setDeviceMuted; it carries over to later items.
     */
    boolean isMute();

    void setDeviceMuted(boolean muted);

    /**
     * A TextureView and a SurfaceHolder both give the surface; the last one given is the one drawn
     * to.
     */
    void setVideoTextureView(TextureView textureView);

    void attachSurface(SurfaceHolder holder);

    void detachSurface(SurfaceHolder holder);

    /**
     * The frame takes the ratio once the video's size is known, even when it is attached after.
     */
    void attachRatioFrameLayout(AspectRatioFrameLayout layout);

    void setAudioListener(AudioListener listener);
}
