/*
 * Plays one URL at a time from a list through a single MediaPlayer that is created on first use
 * and reset for each later item. open(item) wires the listeners once, loads the URL, reapplies the
 * stored looping, volume and surface, and prepares asynchronously. The prepared listener starts
 * playback only if play() was asked for meanwhile (playWhenReady). Mute, looping, surface and
 * aspect ratio live in fields, so they can be set before any player exists. The AudioListener
 * hears true while preparing or at a buffering start, and false once prepared, at buffering end or
 * on failure.
 */
package com.meltara.speech.voicereadsdk.component.media.video;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.meltara.speech.voicereadsdk.ui.widget.AspectRatioFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * IVideoPlayer on android.media.MediaPlayer.
 */
public class MediaVideoPlayer implements IVideoPlayer {
    private final List<String> urls = new ArrayList<>();
    private MediaPlayer player;
    /**
     * Item being opened or played, or the one prepare() will open; open() moves it.
     */
    private int index;
    /**
     * True only from onPrepared until the next open, fail or release; it guards the MediaPlayer
     * calls that need a prepared player.
     */
    private boolean prepared;
    /**
     * Keeps the wish to play, so a play() made during preparation still starts playback in
     * onPrepared.
     */
    private boolean playWhenReady;
    /**
     * Set by fail() and cleared by open(); canPlay() reads it.
     */
    private boolean failed;
    private boolean muted;
    private boolean looping;
    private Surface surface;
    private SurfaceHolder holder;
    private AspectRatioFrameLayout ratioLayout;
    /**
     * Width over height from the last nonzero video size, 0 until one is reported.
     */
    private float aspectRatio;
    private AudioListener audioListener;

    /**
     * Kept as a single instance so that attach and detach remove the same callback.
     */
    private final SurfaceHolder.Callback holderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder created) {
            setSurface(created.getSurface());
        }

        @Override
        public void surfaceChanged(SurfaceHolder changed, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder destroyed) {
            // Drops the surface so the player stops drawing to one that is gone.
            setSurface(null);
        }
    };

    @Override
    public void addMediaUrl(String url) {
        urls.add(url);
    }

    @Override
    public void setMediaUrl(String url) {
        urls.clear();
        urls.add(url);
        // With a live player the new URL opens at once; without one it waits for prepare() or
        // play().
        if (player != null) open(0);
    }

    @Override
    public void prepare() {
        // Creates the player only the first time; once a player exists, items are switched through
        // setMediaUrl or seekToDefaultPosition.
        if (player == null && index < urls.size()) open(index);
    }

    private void open(int item) {
        index = item;
        prepared = false;
        failed = false;
        if (player == null) {
            player = new MediaPlayer();
            // Listeners are attached only when the player is created; later opens reuse it through
            // reset().
            player.setOnPreparedListener(mp -> {
                prepared = true;
                buffering(false);
                if (playWhenReady) mp.start();
            });
            player.setOnVideoSizeChangedListener((mp, width, height) -> {
                // For example, 1920x1080 gives 1.78; a zero size keeps the previous ratio.
                if (width > 0 && height > 0) aspectRatio = (float) width / height;
                applyAspectRatio();
            });
            player.setOnInfoListener((mp, what, extra) -> {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) buffering(true);
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) buffering(false);
                return false;
            });
            player.setOnErrorListener((mp, what, extra) -> {
                fail();
                // Returning true marks the error handled, so MediaPlayer does not go on to call
                // its completion listener.
                return true;
            });
        } else {
            // reset() returns the player to idle so setDataSource can be called again.
            player.reset();
        }
        try {
            player.setDataSource(urls.get(item));
            // A new or reset player lacks these settings, so they are reapplied from the fields.
            player.setLooping(looping);
            player.setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
            player.setSurface(surface);
            buffering(true);
            player.prepareAsync();
        } catch (Exception e) {
            // setDataSource or prepareAsync throwing ends in the failed state, which also reports
            // buffering false.
            fail();
        }
    }

    private void fail() {
        failed = true;
        prepared = false;
        buffering(false);
    }

    private void buffering(boolean buffering) {
        if (audioListener != null) audioListener.onBufferingChanged(buffering);
    }

    @Override
    public void play() {
        playWhenReady = true;
        // Without a player this creates and prepares one; while preparing only the flag is set,
        // and after a failure nothing starts.
        if (player == null) prepare();
        else if (prepared && !player.isPlaying()) player.start();
    }

    @Override
    public void restart() {
        play();
    }

    @Override
    public boolean pause() {
        // Returns the wish, not the live state, so pausing during preparation returns true.
        boolean was = playWhenReady;
        playWhenReady = false;
        if (isPlaying()) player.pause();
        return was;
    }

    @Override
    public void release() {
        // Stored settings and index survive, so a later play() reopens the same item.
        playWhenReady = false;
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    @Override
    public void seekToDefaultPosition(int item) {
        if (item >= urls.size()) return;
        // Same prepared item: seek to 0 without reloading. Another item, or no player: open it.
        // Same item still preparing or failed: nothing happens.
        if (player != null && prepared && item == index) player.seekTo(0);
        else if (player == null || item != index) open(item);
    }

    @Override
    public void setRepeatMode(int mode) {
        // Every mode other than 1 plays once.
        looping = mode == 1;
        if (player != null) player.setLooping(looping);
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return prepared ? player.getDuration() : TIME_UNSET;
    }

    @Override
    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    @Override
    public boolean canPlay() {
        return !failed && !urls.isEmpty();
    }

    @Override
    public boolean isMute() {
        return muted;
    }

    @Override
    public void setDeviceMuted(boolean muted) {
        this.muted = muted;
        if (player != null) player.setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
    }

    @Override
    public void setVideoTextureView(TextureView textureView) {
        // Until the video draws, the frame behind the texture shows.
        textureView.setOpaque(false);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                setSurface(new Surface(texture));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                setSurface(null);
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        // A texture that is already available fires no onSurfaceTextureAvailable, so its surface
        // is taken here.
        if (textureView.isAvailable()) setSurface(new Surface(textureView.getSurfaceTexture()));
    }

    @Override
    public void attachSurface(SurfaceHolder holder) {
        // Only the latest holder feeds surface changes; the earlier one's callback is removed.
        if (this.holder != null) this.holder.removeCallback(holderCallback);
        this.holder = holder;
        holder.addCallback(holderCallback);
        // A holder whose surface is not valid yet gives null until surfaceCreated.
        setSurface(holder.getSurface() != null && holder.getSurface().isValid() ? holder.getSurface() : null);
    }

    @Override
    public void detachSurface(SurfaceHolder holder) {
        holder.removeCallback(holderCallback);
        // Detaching a holder that is not the current one only removes the callback.
        if (this.holder == holder) {
            this.holder = null;
            setSurface(null);
        }
    }

    private void setSurface(Surface surface) {
        this.surface = surface;
        // Stored even without a player; open() applies it.
        if (player != null) player.setSurface(surface);
    }

    @Override
    public void attachRatioFrameLayout(AspectRatioFrameLayout layout) {
        ratioLayout = layout;
        applyAspectRatio();
    }

    private void applyAspectRatio() {
        // Waits until both a layout and a ratio exist, so the order of attach and video size does
        // not matter.
        if (ratioLayout != null && aspectRatio > 0) ratioLayout.setAspectRatio(aspectRatio);
    }

    @Override
    public void setAudioListener(AudioListener listener) {
        audioListener = listener;
    }
}
