package com.meltara.speech.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltara.speech.util.ImageLoader;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.VideoLiveBean;
import com.meltara.speech.voicereadsdk.component.media.video.IVideoPlayer;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechVoiceLiveVideoV2Activity;
import com.meltara.speech.voicereadsdk.ui.widget.AspectRatioFrameLayout;

/**
 * A page of the live pager: the live's video (played by the pager's player), its host and audience,
 * and the watch countdown. Once the live was watched for the request time the page may be closed;
 * a tap pauses or resumes it.
 */
public class LiveVideoItemView extends FrameLayout {
    public IVideoPlayer videoPlayer;
    public TextureView textureView;
    public AspectRatioFrameLayout ratioFrameLayout;
    private SpeechVoiceLiveVideoV2Activity activity;
    private View bufferingLayout;
    private TextView countDownView;
    private View closeView;
    /** Milliseconds this page has played since it was selected. */
    private long watched;

    public LiveVideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textureView = findViewById(R.id.xlx_voice_player_view);
        ratioFrameLayout = findViewById(R.id.xlx_voice_ratio_frame);
        bufferingLayout = findViewById(R.id.xlx_voice_layout_buffing);
        countDownView = findViewById(R.id.xlx_voice_tv_count_down);
        closeView = findViewById(R.id.xlx_voice_iv_close);
    }

    public void bind(SpeechVoiceLiveVideoV2Activity activity, VideoLiveBean live) {
        this.activity = activity;
        // The page has no player of its own: it uses the activity's shared player, so a tap's
        // pause or restart acts on that player.
        videoPlayer = activity.videoPlayer;
        ((TextView) findViewById(R.id.xlx_voice_tv_live_name)).setText(live.getAdDetail().adName);
        ((TextView) findViewById(R.id.xlx_voice_tv_watch_count)).setText(live.getOverPageResult().getWatchCount());
        ImageLoader.getInstance().loadImage(activity, live.getAdDetail().iconUrl, (ImageView) findViewById(R.id.xlx_voice_iv_live_icon));
        closeView.setOnClickListener(v -> activity.finish());
        setOnClickListener(v -> {
            if (videoPlayer.isPlaying()) videoPlayer.pause();
            else videoPlayer.restart();
        });
        countDownView.setVisibility(GONE);
        // sufficient lives on the activity, so once any page was watched long enough, every page
        // bound later shows its close at once.
        closeView.setVisibility(activity.sufficient ? VISIBLE : GONE);
    }

    /** Starts the countdown of the seconds this page must play before it may be closed. */
    public void setRequestTime(int requestTime) {
        watched = 0;
        // Seconds to milliseconds in long arithmetic: 15 gives 15000.
        long required = requestTime * 1000L;
        // All pages share one timer. Setting its callback takes the timer over from the page
        // selected before.
        activity.timer.tickCallback = () -> {
            // Only ticks while the player plays are counted, so a paused video doesn't run the
            // countdown down.
            if (videoPlayer.isPlaying()) watched += activity.timer.period;
            showCountDown(required - watched);
        };
        activity.timer.start();
        // Shows the full time at once rather than waiting for the first tick.
        showCountDown(required);
    }

    private void showCountDown(long remaining) {
        // This code only sets sufficient and never clears it, so a close once earned stays.
        if (remaining <= 0) activity.sufficient = true;
        boolean closable = activity.sufficient;
        countDownView.setVisibility(closable ? GONE : VISIBLE);
        // Rounds up to whole seconds: 1500 ms left shows "2s", 1 ms shows "1s" and 1000 ms shows
        // "1s".
        countDownView.setText((remaining + 999) / 1000 + "s");
        closeView.setVisibility(closable ? VISIBLE : GONE);
        // Once closing is allowed, the timer stops, since no further ticks are needed.
        if (closable) activity.timer.pause();
    }

    public void setBuffering(boolean buffering) {
        bufferingLayout.setVisibility(buffering ? VISIBLE : GONE);
    }

    public void pause() {
        videoPlayer.pause();
    }

    /** The page stops counting and no longer shows buffering. */
    public void release() {
        activity.timer.pause();
        setBuffering(false);
    }
}
