/*
 * Reads the AdvertRead from the intent, then either loops the first strategy URL as a video in the
 * ratio frame (strategy type 3) or hides that frame and stacks one image per strategy URL. The
 * player follows the lifecycle: play on resume, pause on pause, release on destroy. The button and
 * back both finish with a slide-out animation, and subclasses change only onButtonClick.
 */
package com.meltara.speech.voicereadsdk.ui.activity;

import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltara.speech.base.BaseVoiceActivity;
import com.meltara.speech.net.EventTracker;
import com.meltara.speech.util.ImageLoader;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.AdvertRead;
import com.meltara.speech.voicereadsdk.component.media.video.IVideoPlayer;
import com.meltara.speech.voicereadsdk.component.media.video.VideoPlayerFactory;
import com.meltara.speech.voicereadsdk.ui.widget.AspectRatioFrameLayout;

/**
 * The read-paper task's guide ("extra_advert_read"): how to read, a looping video (strategy type 3)
 * or images; its button or back closes it.
 */
public class SpeechVoiceReadPaperGuideActivity extends BaseVoiceActivity {
    public AdvertRead advertRead;
    /**
     * Null unless strategy type 3, which is why each lifecycle method checks it.
     */
    public IVideoPlayer videoPlayer;
    public TextView button;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xlx_voice_activity_read_paper_guide);
        advertRead = getIntent().getParcelableExtra("extra_advert_read");

        AspectRatioFrameLayout ratioLayout = findViewById(R.id.xlx_voice_ratio_frame);
        if (advertRead.getStrategyType() == 3) {
            videoPlayer = VideoPlayerFactory.create(this);
            videoPlayer.attachRatioFrameLayout(ratioLayout);
            videoPlayer.attachSurface(((SurfaceView) findViewById(R.id.xlx_voice_player_view)).getHolder());
            // Only stores the URL, as no MediaPlayer exists yet; the first onResume's play()
            // creates and prepares it.
            videoPlayer.setMediaUrl(advertRead.getStrategies().get(0));
            // Mode 1 makes the guide video loop.
            videoPlayer.setRepeatMode(1);
        } else {
            ratioLayout.setVisibility(View.GONE);
            LinearLayout images = findViewById(R.id.xlx_voice_ll_strategies);
            for (String strategy : advertRead.getStrategies()) {
                ImageView image = new ImageView(this);
                // With full width and wrapped height, each image keeps its own proportions.
                image.setAdjustViewBounds(true);
                images.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ImageLoader.getInstance().loadImage(this, strategy, image);
            }
        }
        button = findViewById(R.id.xlx_voice_tv_strategy_button);
        button.setText(advertRead.getStrategyButton());
        button.setOnClickListener(v -> onButtonClick());
        EventTracker.track("read_paper_guide_view");
    }

    protected void onButtonClick() {
        // Routed through onBackPressed so both exits share one animation.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finish();
        // No enter animation for the screen below; this one slides out downward. It has to follow
        // finish().
        overridePendingTransition(0, R.anim.xlx_voice_slide_out_bottom);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the position; the play() in onResume goes on from it.
        if (videoPlayer != null) videoPlayer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoPlayer != null) videoPlayer.play();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) videoPlayer.release();
    }
}
