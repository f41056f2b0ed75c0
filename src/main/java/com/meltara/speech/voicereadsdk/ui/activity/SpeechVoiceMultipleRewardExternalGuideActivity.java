/*
 * Shows a full-screen guide that plays either a looping video or a GIF from the page info, above
 * an endlessly animated swipe hint. A downward swipe or the back key closes it with a reverse
 * transition. Video playback follows the pause, resume and destroy callbacks. Touch handling
 * compares each event with the last accepted touch point, not with the original press.
 */
package com.meltara.speech.voicereadsdk.ui.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltara.speech.base.BaseVoiceActivity;
import com.meltara.speech.net.EventTracker;
import com.meltara.speech.util.ImageLoader;
import com.meltara.speech.util.TitleBarUtils;
import com.meltara.speech.util.WindowUtils;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.ExperienceAdvertPageInfo;
import com.meltara.speech.voicereadsdk.component.media.video.IVideoPlayer;
import com.meltara.speech.voicereadsdk.component.media.video.VideoPlayerFactory;
import com.meltara.speech.voicereadsdk.ui.widget.AspectRatioFrameLayout;

/**
 * 多倍奖励场景引导外链
 */

public class SpeechVoiceMultipleRewardExternalGuideActivity extends BaseVoiceActivity {

    public ImageView iconView;
    public IVideoPlayer videoPlayer;
    public ExperienceAdvertPageInfo pageInfo;
    public ObjectAnimator alphaAnimator;
    /**
     * Last accepted touch point, overwritten by every event that is not rejected within the touch
     * slop.
     */
    public float downX;
    public float downY;
    public ViewConfiguration touchConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        WindowUtils.setFullScreen(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.xlx_voice_activity_multiple_reward_external_guide);
        pageInfo = getIntent().getParcelableExtra("extra_page_info");

        ImageView ivImage = findViewById(R.id.xlx_voice_iv_image);
        iconView = findViewById(R.id.xlx_voice_iv_icon);
        TextView tvSwipeTip = findViewById(R.id.xlx_voice_tv_swipe_tip);

        // Status bar height plus the 11dp resource pushes the icon below the status bar.
        int titleBarHeight = WindowUtils.getStatusBarHeight(this) + getResources().getDimensionPixelOffset(R.dimen.xlx_voice_dp_11);
        TitleBarUtils.setMarginTop(iconView, titleBarHeight);

        videoPlayer = VideoPlayerFactory.create(this);
        AspectRatioFrameLayout ratioLayout = findViewById(R.id.xlx_voice_ratio_frame);
        videoPlayer.attachRatioFrameLayout(ratioLayout);

        SurfaceView surfaceView = findViewById(R.id.xlx_voice_player_view);
        videoPlayer.attachSurface(surfaceView.getHolder());

        tvSwipeTip.setText(pageInfo.getPageTextConfig().getSwipeDownGuideTip());

        // Guide type 1 plays the source as a looping video; any other type loads it as a GIF and
        // hides the video frame.
        if (pageInfo.getPageTextConfig().getGuideType() == 1) {
            videoPlayer.setMediaUrl(pageInfo.getPageTextConfig().getGuideSrc());
            videoPlayer.setRepeatMode(1);
            videoPlayer.play();
        } else {
            String guideSrc = pageInfo.getPageTextConfig().getGuideSrc();
            ImageLoader.getInstance().loadGifImage(this, guideSrc, ivImage);
            ivImage.setVisibility(View.VISIBLE);
            ratioLayout.setVisibility(View.GONE);
        }

        touchConfig = ViewConfiguration.get(this);

        EventTracker.track("experience_cpd_guide_show");

        // The hint slides from 75 to -75 while fading from 1 to 0, every 1.2 seconds without end.
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", 75, -75);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        alphaAnimator = ObjectAnimator.ofPropertyValuesHolder(findViewById(R.id.xlx_voice_layout_swipe), translationY, alpha);
        alphaAnimator.setDuration(1200);
        alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnimator.start();
    }

    @Override
    public void onBackPressed() {
        finish();
        // The custom animation is applied right after finish so the page leaves in the reverse
        // direction.
        overridePendingTransition(R.anim.xlx_voice_revert_out_to_up, R.anim.xlx_voice_revert_in_from_down);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoPlayer.release();
        alphaAnimator.cancel();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoPlayer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one and the GIF case.
        videoPlayer.restart();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Positive dy means the finger moved up, negative means down.
                float dy = downY - event.getY();
                float dx = downX - event.getX();

                if (Math.abs(dy) > touchConfig.getScaledTouchSlop() || Math.abs(dx) > touchConfig.getScaledTouchSlop()) {
                    // Closes only on a mostly vertical downward move beyond twice the slop, e.g.
                    // slop 8, y from 100 to 120: dy is -20, 20 exceeds 16, so the page closes.
                    if (Math.abs(dy) > Math.abs(dx) && event.getY() > downY && Math.abs(dy) > touchConfig.getScaledTouchSlop() * 2) {
                        onBackPressed();
                    }
                } else {
                    // Moves inside the slop return before the point is saved, so small steps add
                    // up against the same reference point.
                    return false;
                }
                break;
        }

        // Saved for every event that gets here, including the press, so the next move is measured
        // from it.
        downX = event.getX();
        downY = event.getY();

        return super.onTouchEvent(event);
    }
}
