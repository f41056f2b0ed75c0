/*
 * Plays an interactive video ad and hosts, beside or under it, one of four landing fragments
 * picked from the over-page result's page type. onCreate binds the views, then setupPage
 * configures and starts the player and adds the fragment through switchFragment, and bindListeners
 * points the TickTimer at updateProgress, which drives the countdown, intro reveal, skip button,
 * success report and question dialog from the player position. dispatchTouchEvent resizes the
 * video area through dragHeight and, at minimum height, applyPlayerMode moves playback onto a
 * draggable floating surface. EventBus messages pause, resume or resize the video, while skip,
 * quit and exit paths report to the server and then close the activity stack or open a landing
 * activity. release runs once, from onStop when finishing or from onDestroy.
 */
package com.meltara.speech.voicereadsdk.ui.activity.interact;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.meltara.speech.base.BaseActivity;
import com.meltara.speech.callback.AdDetailCallback;
import com.meltara.speech.callback.InteractSuccessCallback;
import com.meltara.speech.callback.VideoAudioListener;
import com.meltara.speech.sdk.SdkHolder;
import com.meltara.speech.dialog.QuestionDialog;
import com.meltara.speech.dialog.QuitDialog;
import com.meltara.speech.fragment.AppFragment;
import com.meltara.speech.fragment.ClockFragment;
import com.meltara.speech.fragment.H5DownloadFragment;
import com.meltara.speech.fragment.H5Fragment;
import com.meltara.speech.callback.ReadPaperCallback;
import com.meltara.speech.net.ApiManager;
import com.meltara.speech.net.EventTracker;
import com.meltara.speech.request.ExperienceRequest;
import com.meltara.speech.request.GoodsRequester;
import com.meltara.speech.util.ActivityStack;
import com.meltara.speech.util.BitmapUtils;
import com.meltara.speech.util.DensityUtils;
import com.meltara.speech.util.SafeClickListener;
import com.meltara.speech.util.TickTimer;
import com.meltara.speech.util.ToastUtils;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.EventBusEntity;
import com.meltara.speech.voicereadsdk.bean.resp.InteractVideoQuestion;
import com.meltara.speech.voicereadsdk.bean.resp.InteractVideoQuestionAnswer;
import com.meltara.speech.voicereadsdk.bean.resp.OverPageResult;
import com.meltara.speech.voicereadsdk.bean.resp.SingleAdDetailResult;
import com.meltara.speech.voicereadsdk.component.media.video.IVideoPlayer;
import com.meltara.speech.voicereadsdk.component.media.video.VideoPlayerFactory;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdListener;
import com.meltara.speech.voicereadsdk.ui.widget.AspectRatioFrameLayout;
import com.meltara.speech.voicereadsdk.ui.widget.DragConstraintLayout;
import com.meltara.speech.voicereadsdk.ui.widget.VideoHeightChangeFrameLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoInteractActivity extends BaseActivity {
    public static final int DEFAULT_MODE;

    /**
     * Container that the landing fragment is added into; setupPage may start it transparent, and
     * updateProgress fades it in once the intro time is reached.
     */
    public ViewGroup contentFrame;

    // 主页面播放相关
    public IVideoPlayer videoPlayer;
    /**
     * Resizable video area; dragHeight writes its currentHeight, minHeight and model fields
     * directly, and restoreHeight or toZeroScreen settle it when a gesture ends.
     */
    public VideoHeightChangeFrameLayout heightChangeLayout;
    public SurfaceView playerSurfaceView;
    public AspectRatioFrameLayout ratioFrameLayout;
    public SurfaceView floatSurfaceView;
    public AspectRatioFrameLayout floatRatioFrameLayout;
    public View floatVideoLayout;
    public DragConstraintLayout dragLayout;
    public CheckBox muteCheckBox;
    public CheckBox floatMuteCheckBox;
    public View muteLayout;
    /**
     * Records which surface currently holds the player output, so release detaches the player from
     * the right holder.
     */
    public boolean isFloatMode;
    public View countDownLayout;
    public TextView countDownText;
    public TextView floatCountDownText;
    public TextView skipText;
    public TextView floatSkipText;
    public View countDownDivider;
    public View floatCountDownDivider;
    /**
     * Ad data from the "data" extra; its logId keys the detail, experience, exit and cover-file
     * operations, and onCreate reads it without a null check.
     */
    public SingleAdDetailResult adDetailResult;
    /**
     * Server configuration from "EXTRA_OVER_PAGE" that sets timings, page type, loop and layout;
     * when it is null, setupPage only requests the ad detail and returns.
     */
    public OverPageResult overPageResult;
    /**
     * Player position in milliseconds at which interactSuccess is sent; a correct quiz answer
     * lowers it, and updateProgress caps it at one second before the end.
     */
    public long successTimeMs;
    /**
     * Ticks every 1000 ms while the activity is resumed, calling updateProgress each time.
     */
    public TickTimer timerHelper;
    /**
     * Defaults that setupPage replaces with the server's second values multiplied by 1000.
     */
    public long introPageShowTimeMs = 5000L;
    public long exitShowTimeMs = 8000L;
    public boolean isResumed;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Reused buffer that receives the floating video layout's on-screen position on each press.
     */
    public final int[] screenLocation = new int[2];
    public TextView videoTitleText;
    public TextView videoIntroText;
    public View scrollGuideView;
    /**
     * True when the video show type is 1; it selects the resize modes and is passed to the
     * fragment as "extra_video_model".
     */
    public boolean isVideoMode = true;
    /**
     * Set only by switchFragment, and true only for the H5 fragment; it enables the zero-screen
     * model, the scroll guide and the collapse-instead-of-navigate exit.
     */
    public boolean isH5Page = false;
    public Fragment currentFragment;
    public Fragment h5Fragment;
    public Fragment appFragment;
    public Fragment clockFragment;
    public Fragment h5DownloadFragment;
    /**
     * Y of the previous touch event; the difference from the current Y is the drag offset, so each
     * resize step is incremental.
     */
    public float lastTouchY = 0;
    public boolean hasTouchMoved = false;
    /**
     * Set once a move in the gesture has resized the video, so later moves keep resizing even when
     * the direction checks no longer match.
     */
    public boolean isHeightChanging = false;
    /**
     * Direction of the last move; on release, up collapses to zero screen and down restores the
     * height.
     */
    public boolean isScrollingUp = false;
    /**
     * Guards the one-time interactSuccess call, and also decides whether the skip button exits the
     * page or offers to quit.
     */
    public boolean successReported = false;
    /**
     * Set by the "interact_page_finish" event; on H5 pages the intro reveal waits for it.
     */
    public boolean pageFinished = false;
    public boolean introShown = false;
    public Runnable pendingRunnable;
    /**
     * Written through setWebCanScrollDown; while false, a downward drag at the top of the web page
     * may grow the video.
     */
    public boolean webCanScrollDown = false;
    public boolean isLoop = false;
    /**
     * True when the current press started inside the floating video layout; such gestures are not
     * used to resize the video.
     */
    public boolean touchInHeader = false;
    public boolean canGlide = true;
    public ImageView pauseTag;
    /**
     * Written through setFloatHidden; while true, switching to float mode leaves the drag layout
     * invisible.
     */
    public boolean isFloatHidden = false;
    public boolean introVisible = false;
    /**
     * Number of timer ticks to wait after the intro becomes visible before the scroll guide
     * starts; compared with guideFrameCount.
     */
    public int scrollGuideDelay = 0;
    public int guideFrameCount = 0;
    public boolean scrollGuideStarted = false;
    public boolean userScrolled = false;
    public ViewGroup bufferingLayout;
    public boolean questionShown = false;
    public Space bottomSpace;
    /**
     * When true, exitPage on an H5 page also posts the page-close event.
     */
    public boolean exitTriggered = false;
    /**
     * The result of pause() in onPause, so onResume restarts only a video that was actually
     * playing.
     */
    public boolean wasPlayingBeforePause = false;
    /**
     * While true, updateProgress leaves the countdown text unchanged but still runs its other
     * checks.
     */
    public boolean countDownPaused = false;
    /**
     * getAndSet makes release run its body once, even though both onStop and onDestroy call it.
     */
    public final AtomicBoolean releasedFlag = new AtomicBoolean(false);

    // 事件上报标记（确保只上报一次）
    public boolean playCompleteReported = false;
    public boolean skipReported = false;
    public boolean playTimeReported = false;

    static {
        DEFAULT_MODE = 0;
    }

    /**
     * Moves playback between the inline and floating surfaces: each branch reattaches both the
     * surface holder and the ratio frame, so the player renders into the surface matching the
     * visible controls. Float mode hides the inline countdown and mute controls and shows the drag
     * layout unless it has been hidden explicitly.
     */
    public static void applyPlayerMode(VideoInteractActivity activity, boolean isFloatMode) {
        activity.isFloatMode = isFloatMode;
        if (!isFloatMode) {
            activity.countDownLayout.setVisibility(View.VISIBLE);
            activity.muteLayout.setVisibility(View.VISIBLE);
            activity.dragLayout.setVisibility(View.INVISIBLE);
            activity.videoPlayer.attachSurface(activity.playerSurfaceView.getHolder());
            activity.videoPlayer.attachRatioFrameLayout(activity.ratioFrameLayout);
        } else {
            activity.countDownLayout.setVisibility(View.INVISIBLE);
            activity.muteLayout.setVisibility(View.INVISIBLE);
            if (!activity.isFloatHidden) {
                activity.dragLayout.setVisibility(View.VISIBLE);
            }
            activity.videoPlayer.attachSurface(activity.floatSurfaceView.getHolder());
            activity.videoPlayer.attachRatioFrameLayout(activity.floatRatioFrameLayout);
        }
    }

    /**
     * Runs on every timer tick; the position read here feeds every time-based trigger below. If
     * the player throws while reporting its duration or position, the whole tick is skipped.
     */
    private void updateProgress() {
        long duration, currentPosition;
        try {
            duration = videoPlayer.getDuration();
            currentPosition = videoPlayer.getCurrentPosition();
        } catch (Throwable e) {
            return;
        }
        // A failure while setting the countdown text also ends the tick, so the checks after it
        // wait for the next one.
        if (!countDownPaused) {
            try {
                long remaining = duration - currentPosition;
                String countDownTextStr;
                if (remaining > 0) {
                    // Rounds up to whole seconds: 4200 ms left gives 5s and 4000 ms gives 4s; at
                    // zero or less the text stays at 1s rather than 0s.
                    int seconds = BigDecimal.valueOf(remaining)
                            .divide(BigDecimal.valueOf(1000), 0, RoundingMode.CEILING).intValue();
                    countDownTextStr = seconds + "s";
                    countDownText.setText(countDownTextStr);
                    floatCountDownText.setText(countDownTextStr);
                } else {
                    countDownTextStr = "1s";
                    countDownText.setText(countDownTextStr);
                    floatCountDownText.setText(countDownTextStr);
                }
            } catch (Throwable e) {
                return;
            }
        }
        try {
            // The intro appears once, when the position passes introPageShowTimeMs and the video
            // is not collapsed. On an H5 page that has not finished loading, the content still
            // fades in, but introShown stays false, so the reveal is retried on later ticks or by
            // the page-finish event.
            if (!introShown && currentPosition >= introPageShowTimeMs && !heightChangeLayout.isZeroScreen()) {
                if (!isH5Page || pageFinished) {
                    introShown = true;
                    videoTitleText.setVisibility(View.INVISIBLE);
                    videoIntroText.setVisibility(View.INVISIBLE);
                    showVideoIntro();
                }
                contentFrame.animate().alpha(1f).setDuration(300).start();
            }
            // Counts ticks since the intro became visible on an H5 page; for example, a delay of 3
            // starts the guide on the third tick.
            if (introVisible && isH5Page) {
                guideFrameCount++;
            }
            if (introVisible && !scrollGuideStarted && isH5Page && guideFrameCount >= scrollGuideDelay && !userScrolled) {
                scrollGuideStarted = true;
                startScrollGuide();
            }
            // Exit type 1 shows skip after exitShowTimeMs; type 2 shows it at the success point
            // further down.
            if (currentPosition >= exitShowTimeMs && overPageResult.getShowExitType() == 1) {
                showSkip();
            }
            // With the loop flag set, every tick in the last second reports completion (guarded to
            // once), collapses an H5 page, shows skip and hides the countdown.
            if (overPageResult.getVideoIsLoop() == 1 && currentPosition >= duration - 1000) {
                reportPlayComplete(videoPlayer.getDuration());
                if (isH5Page) {
                    exitTriggered = true;
                    exitPage(0, false);
                }
                showSkip();
                hideCountDown();
            }
            // The threshold is the earlier of the success time and one second before the end: a
            // 15000 ms success time with a 10000 ms video fires at 9000 ms.
            if (!successReported && currentPosition >= Math.min(successTimeMs, duration - 1000)) {
                successReported = true;
                ApiManager.SingletonHolder.INSTANCE.interactSuccess(overPageResult.getLogId())
                        .enqueue(new InteractSuccessCallback(this));
                if (overPageResult.getShowExitType() == 2) {
                    showSkip();
                }
            }
            if (overPageResult != null && overPageResult.getVideoQuestion() != null
                    && overPageResult.getVideoQuestion().getHasQuestion() == 1) {
                // The question time is in seconds; questionShown keeps the dialog from reopening
                // on later ticks.
                if (overPageResult.getVideoQuestion().getQuestionShowTime() * 1000L <= currentPosition && !questionShown) {
                    questionShown = true;
                    showQuestionDialog();
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * An upward move gives a positive offset that shrinks the height: from lastTouchY 800 to Y
     * 760, the offset is 40 and the height drops from 600 to 560. A downward move gives a negative
     * offset and grows it. hasTouchMoved set here is what lets ACTION_UP settle the gesture.
     */
    public final void dragHeight(MotionEvent event) {
        hasTouchMoved = true;
        VideoHeightChangeFrameLayout layout = heightChangeLayout;
        int offset = (int) (lastTouchY - event.getY());
        // 按拖动距离改变视频区域高度，缩到最小高度时切换为零屏模式
        if (layout.heightChangeEnabled) {
            layout.model = "change_height_model";
            // On reaching the minimum height, the layout switches to the zero-screen model and its
            // listener, set in bindListeners, moves playback to the floating surface. The height
            // is then clamped to the minimum.
            if ((layout.currentHeight -= offset) <= layout.minHeight) {
                layout.model = "zeroScreen";
                VideoHeightChangeFrameLayout.OnVideoHeightChangeListener listener = layout.heightChangeListener;
                if (listener != null) {
                    listener.onZeroScreen();
                }
                layout.currentHeight = layout.minHeight;
            }
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            layoutParams.height = layout.currentHeight;
            layout.setLayoutParams(layoutParams);
        }
        lastTouchY = event.getY();
    }

    /**
     * Builds the page from overPageResult and starts playback; onCreate calls it before
     * bindListeners, once all views are bound.
     */
    public final void setupPage() {
        if (overPageResult == null) {
            if (adDetailResult != null) {
                new GoodsRequester().requestDetail(adDetailResult.logId, new AdDetailCallback(this));
            }
            return;
        }
        // For H5 pages, the frame's height is set to the parent's after layout, since the parent's
        // height is not yet known during onCreate; clearing bottomToBottom stops the constraint
        // from overriding that height.
        if (overPageResult.getPageType() == 3) {
            ViewGroup parent = (ViewGroup) contentFrame.getParent();
            parent.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = contentFrame.getLayoutParams();
                    layoutParams.height = parent.getHeight();
                    if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                        ((ConstraintLayout.LayoutParams) layoutParams).bottomToBottom = -1;
                    }
                    contentFrame.setLayoutParams(layoutParams);
                }
            });
        }
        scrollGuideDelay = overPageResult.getScrollGuideDelayShowTime();
        successTimeMs = overPageResult.getVideoSuccessTime() * 1000L;
        introPageShowTimeMs = overPageResult.getIntroducePageShowTime() * 1000L;
        isVideoMode = overPageResult.getVideoShowType() == 1;
        exitShowTimeMs = overPageResult.getShowExitSecond() * 1000L;
        // The player is attached to the inline surface first; applyPlayerMode moves it to the
        // floating surface only after a zero-screen collapse.
        videoPlayer.attachSurface(playerSurfaceView.getHolder());
        isLoop = overPageResult.getVideoIsLoop() == 1;
        if (!isLoop) {
            videoPlayer.setRepeatMode(0);
        } else {
            videoPlayer.setRepeatMode(1);
        }
        videoPlayer.attachRatioFrameLayout(ratioFrameLayout);
        // The main frame's resize mode follows the adaptation mode; any value other than 1 gives
        // it mode 0 in both video modes.
        if (isVideoMode) {
            floatRatioFrameLayout.setResizeMode(2);
            ratioFrameLayout.setResizeMode(overPageResult.getVideoAdaptationMode() == 1 ? 2 : 0);
        } else {
            floatRatioFrameLayout.setResizeMode(1);
            ratioFrameLayout.setResizeMode(overPageResult.getVideoAdaptationMode() == 1 ? 1 : 0);
        }

        videoPlayer.setAudioListener(new VideoAudioListener(this));

        videoPlayer.setMediaUrl(overPageResult.getVideoPath());
        videoPlayer.play();
        EventTracker.track("interact_video_video_page_view", getReportParams());

        muteCheckBox.setChecked(videoPlayer.isMute());

        skipText.setText(overPageResult.getSkipShowText());
        floatSkipText.setText(overPageResult.getSkipShowText());

        // Page types 4, 3 and 5 select the clock, H5 and H5-download fragments, and any other type
        // falls back to the app fragment.
        String fragmentTag;
        if (overPageResult.getPageType() == 4) {
            fragmentTag = "clock_fragment";
        } else if (overPageResult.getPageType() == 3) {
            fragmentTag = "h5_fragment";
        } else if (overPageResult.getPageType() == 5) {
            fragmentTag = "h5_download_fragment";
        } else {
            fragmentTag = "app_fragment";
        }
        switchFragment(fragmentTag);
        canGlide = overPageResult.getIsCanGlide() == 1;
        // Must follow switchFragment, which is what sets isH5Page, so only H5 pages can collapse
        // to zero screen.
        heightChangeLayout.setHasZeroModel(isH5Page);
        videoTitleText.setText(overPageResult.getVideoTitle());
        videoIntroText.setText(overPageResult.getVideoIntroduce());

        // Unless the video is black-screen style or the page type is 1 or 4, the content starts
        // fully transparent for updateProgress to fade in, and the bottom spacer gets a 10dp
        // margin.
        if (overPageResult.getIsVideoBlackScreen() == 0 && getPageType() != 1 && getPageType() != 4) {
            contentFrame.setAlpha(0);
            View view = bottomSpace;
            int bottomMargin = getResources().getDimensionPixelOffset(R.dimen.xlx_voice_dp_10);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
                marginParams.bottomMargin = bottomMargin;
                view.setLayoutParams(marginParams);
            }
        }
    }

    public final void bindListeners() {
        // The timer only ticks after onResume starts it, so this callback is in place before the
        // first tick.
        timerHelper.tickCallback = this::updateProgress;
        playerSurfaceView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Tap-to-pause only works when the server sets isNeedVideoPause to 1; the pause
                // tag mirrors the state.
                if (overPageResult != null && overPageResult.getIsNeedVideoPause() == 1) {
                    if (videoPlayer.isPlaying()) {
                        videoPlayer.pause();
                        pauseTag.setVisibility(View.VISIBLE);
                    } else {
                        videoPlayer.restart();
                        pauseTag.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        floatVideoLayout.setOnClickListener(this::onFloatVideoClick);
        muteCheckBox.setOnCheckedChangeListener(this::onMuteToggled);
        floatMuteCheckBox.setOnCheckedChangeListener(this::onFloatMuteToggled);
        heightChangeLayout.setOnVideoHeightChangeListener(new VideoHeightChangeFrameLayout.OnVideoHeightChangeListener() {
            @Override
            public void onZeroScreen() {
                if (currentFragment instanceof H5Fragment) {
                    WebView webView = ((H5Fragment) currentFragment).webView;
                    boolean canScrollDown = webView != null && webView.canScrollVertically(1);
                    if (!canScrollDown) {
                        userScrolled = true;
                        scrollGuideView.setVisibility(View.INVISIBLE);
                    }
                }
                applyPlayerMode(VideoInteractActivity.this, true);
                EventBusEntity eventEntity = EventBusEntity.createInteractVideoChange();
                eventEntity.putBoolean("bundle_is_full_page", true);
                EventBus.getDefault().post(eventEntity);
                EventTracker.track("interact_video_introduce_page_view", getReportParams());
            }
        });
        skipText.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // The SDK listener is told about the skip before the branches below choose the
                // outcome.
                Object lock = SdkHolder.LOCK;
                VoiceAdListener listener = SdkHolder.Holder.INSTANCE.voiceAdListener;
                if (listener != null) {
                    listener.onSkippedVideo();
                }
                EventTracker.track("interact_video_skip_click",
                        Collections.singletonMap("complete", Boolean.valueOf(successReported)));
                // After success, skip reports the remaining time once and leaves through exitPage;
                // before success, it closes everything if the player cannot play, reports and
                // exits in display mode 3, and otherwise asks the user to confirm with the quit
                // dialog.
                if (successReported) {
                    exitTriggered = true;
                    // Remaining time is sent as playTime: duration 30000 and position 12500 give
                    // 17500 ms, which toSeconds truncates to 17.
                    long remaining = videoPlayer.getDuration() - videoPlayer.getCurrentPosition();
                    if (!skipReported) {
                        skipReported = true;
                        String logId = overPageResult.getLogId();
                        int playTime = toSeconds(remaining);
                        ApiManager apiManager = ApiManager.SingletonHolder.INSTANCE;
                        Map<String, Object> params = new HashMap<>();
                        params.put("logId", logId);
                        params.put("playTime", playTime);
                        apiManager.apiService.reportSkip(apiManager.buildRequestBody(params)).enqueue(new ReadPaperCallback<>());
                    }
                    exitPage(videoPlayer.getCurrentPosition(), true);
                } else if (!videoPlayer.canPlay()) {
                    ActivityStack.StackHolder.activityStack.finishAll();
                } else if (getIntent().getIntExtra("extra_display_mode", 0) == 3) {
                    finishWithReport();
                } else {
                    showQuitDialog();
                }
            }
        });
    }

    /**
     * Shows the confirmation dialog with the seconds left until success, never less than 1: a
     * success time of 15000 at position 9400 gives 5600 / 1000 = 5. Without a server config, the
     * dialog keeps its own texts.
     */
    public final void showQuitDialog() {
        QuitDialog quitDialog = new QuitDialog(this);
        OverPageResult.QuitDialogConfig config = overPageResult != null
                ? overPageResult.getQuitDialogConfig() : null;
        int remainingSeconds = (int) Math.max(1, (successTimeMs - videoPlayer.getCurrentPosition()) / 1000);

        if (config != null) {
            EventTracker.track("interact_video_quit_view");
            quitDialog.titleView.setText(config.getTitle());
            // The ${duration} placeholder is replaced before HTML parsing, so the number can sit
            // inside markup.
            quitDialog.contentView.setText(Html.fromHtml(config.getContent().replace("${duration}", String.valueOf(remainingSeconds))));
            quitDialog.cancelButton.setText(config.getCancelButton());
            quitDialog.confirmButton.setText(config.getConfirmButton());
        }
        // The video stays paused while the dialog is open; continue restarts it and exit goes
        // through finishWithReport.
        videoPlayer.pause();
        quitDialog.exitAction = this::onQuitExitClick;
        quitDialog.continueAction = this::onQuitContinueClick;
        quitDialog.show();
    }

    /**
     * Pauses the video for the quiz; the dismiss listener restarts it, and answers are handled by
     * onQuestionAnswered.
     */
    public final void showQuestionDialog() {
        videoPlayer.pause();

        EventTracker.track("interact_video_question_view");
        String logId = overPageResult.getLogId();
        InteractVideoQuestion question = overPageResult.getVideoQuestion();
        QuestionDialog.OnAnswerListener answerListener = this::onQuestionAnswered;
        QuestionDialog questionDialog = new QuestionDialog(this, logId, question, answerListener);
        if (!isFinishing()) {
            questionDialog.show();
        }
        questionDialog.setOnDismissListener(this::onQuestionDismiss);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The keep-screen-on flag is added before the content view is set, so it holds for the
        // whole video.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // Registered before any view exists, so onEvent checks heightChangeLayout and the player
        // for null.
        EventBus.getDefault().register(this);
        successReported = false;

        // After a restore, the fragment manager already holds the old fragments; picking them up
        // by tag lets switchFragment show them again instead of adding duplicates.
        if (savedInstanceState != null) {
            h5Fragment = getSupportFragmentManager().findFragmentByTag("h5_fragment");
            appFragment = getSupportFragmentManager().findFragmentByTag("app_fragment");
            clockFragment = getSupportFragmentManager().findFragmentByTag("clock_fragment");
            h5DownloadFragment = getSupportFragmentManager().findFragmentByTag("h5_download_fragment");
        }

        setContentView(R.layout.xlx_voice_activity_video_interact);

        adDetailResult = getIntent().getParcelableExtra("data");
        overPageResult = getIntent().getParcelableExtra("EXTRA_OVER_PAGE");

        timerHelper = new TickTimer();

        // The activity joins the shared stack closed by finishAll only when sellingPointIsShow is
        // not 1.
        if (adDetailResult.sellingPointIsShow != 1) {
            ActivityStack.StackHolder.activityStack.add(this);
        }

        videoPlayer = VideoPlayerFactory.create(this);

        playerSurfaceView = findViewById(R.id.xlx_voice_player_view);
        ratioFrameLayout = findViewById(R.id.xlx_voice_ratio_frame);
        floatSurfaceView = findViewById(R.id.xlx_voice_float_player_view);
        floatRatioFrameLayout = findViewById(R.id.xlx_voice_float_ratio_frame);
        dragLayout = findViewById(R.id.xlx_voice_drag_layout);
        floatVideoLayout = findViewById(R.id.xlx_voice_float_video_layout);
        dragLayout.setVisibility(View.INVISIBLE);

        heightChangeLayout = findViewById(R.id.video_layout);

        muteCheckBox = findViewById(R.id.xlx_voice_cb_mute);
        floatMuteCheckBox = findViewById(R.id.xlx_voice_float_cb_mute);
        muteLayout = findViewById(R.id.xlx_voice_layout_mute);

        countDownLayout = findViewById(R.id.xlx_voice_layout_count_down);
        countDownText = findViewById(R.id.xlx_voice_tv_count_down);
        floatCountDownText = findViewById(R.id.xlx_voice_tv_float_count_down);
        skipText = findViewById(R.id.xlx_voice_tv_skip);
        floatSkipText = findViewById(R.id.xlx_voice_tv_float_skip);
        countDownDivider = findViewById(R.id.xlx_voice_count_down_divider);
        floatCountDownDivider = findViewById(R.id.xlx_voice_count_down_float_divider);

        videoTitleText = findViewById(R.id.xlx_voice_video_title);
        videoIntroText = findViewById(R.id.xlx_voice_video_introduce);
        scrollGuideView = findViewById(R.id.xlx_voice_scroll_guide);
        contentFrame = findViewById(R.id.frame_layout);
        bottomSpace = findViewById(R.id.xlx_voice_space);
        pauseTag = findViewById(R.id.xlz_voice_video_pause_tag);
        bufferingLayout = findViewById(R.id.xlx_voice_layout_buffing);

        // Spins the buffering icon around its centre once every 600 ms, with a repeat count of -1
        // for endless repetition.
        RotateAnimation rotateAnim = new RotateAnimation(0, 359,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(600);
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setRepeatCount(-1);
        findViewById(R.id.xlx_voice_iv_buffering).startAnimation(rotateAnim);

        // setupPage needs the player and every view bound above; bindListeners then wires them.
        setupPage();
        bindListeners();
        ExperienceRequest.request(adDetailResult.logId, new ReadPaperCallback());
    }

    @Subscribe
    public void onEvent(EventBusEntity event) {
        // A "not full page" change returns the video area to its normal height.
        if (TextUtils.equals(event.msg, "interact_video_page_change") && heightChangeLayout != null) {
            if (!event.getBoolean("bundle_is_full_page")) {
                heightChangeLayout.restoreHeight(isVideoMode, getPageType(),
                        overPageResult.getAspectRatio(),
                        overPageResult.getVideoWidth(),
                        overPageResult.getVideoHeight(),
                        overPageResult.getIsVideoBlackScreen());
            }
        }
        // Marks the H5 page as loaded; if the intro time has already passed and the video is not
        // collapsed, the intro height is restored now.
        if (TextUtils.equals(event.msg, "interact_page_finish")) {
            pageFinished = true;
            if (introShown && isH5Page && !heightChangeLayout.isZeroScreen()) {
                showVideoIntro();
            }
        }

        // A true status pauses the video and a false one hides the pause tag and resumes it.
        if (TextUtils.equals(event.msg, "interact_video_status_change")) {
            if (event.getBoolean("bundle_video_status")) {
                if (videoPlayer != null) {
                    videoPlayer.pause();
                }
            } else {
                if (pauseTag != null) {
                    pauseTag.setVisibility(View.INVISIBLE);
                }
                if (videoPlayer != null) {
                    videoPlayer.restart();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        if (timerHelper != null) {
            timerHelper.pause();
        }
        // pause() reports whether playback was running, and onResume uses that to decide whether
        // to restart.
        wasPlayingBeforePause = videoPlayer.pause();
    }

    // 屏蔽返回键
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        if (timerHelper != null) {
            // Also starts the ticks for the first time after onCreate.
            timerHelper.start(1000L);
        }
        if (wasPlayingBeforePause) {
            videoPlayer.restart();
            wasPlayingBeforePause = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Frees the player as soon as a finishing activity stops; releasedFlag keeps onDestroy
        // from repeating it.
        if (isFinishing()) {
            release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    /**
     * Unregisters from EventBus, stops the ticks, then detaches the player from whichever surface
     * it is on before releasing it.
     */
    public final void release() {
        if (!releasedFlag.getAndSet(true)) {
            EventBus.getDefault().unregister(this);
            if (timerHelper != null) {
                timerHelper.cancel();
            }
            SurfaceView currentSurface = isFloatMode ? floatSurfaceView : playerSurfaceView;
            videoPlayer.detachSurface(currentSurface.getHolder());
            videoPlayer.release();
        }
    }

    /**
     * Selects or lazily creates the fragment for the tag, passes it the current ad data, and shows
     * it in the content frame. isH5Page is cleared first and set again only for the H5 tag.
     */
    public final void switchFragment(String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        isH5Page = false;
        switch (tag) {
            case "h5_fragment":
                if (h5Fragment == null) {
                    h5Fragment = new H5Fragment();
                }
                currentFragment = h5Fragment;
                isH5Page = true;
                break;
            case "clock_fragment":
                if (clockFragment == null) {
                    clockFragment = new ClockFragment();
                }
                currentFragment = clockFragment;
                break;
            case "h5_download_fragment":
                if (h5DownloadFragment == null) {
                    h5DownloadFragment = new H5DownloadFragment();
                }
                currentFragment = h5DownloadFragment;
                tag = "h5_download_fragment";
                break;
            default:
                if (appFragment == null) {
                    appFragment = new AppFragment();
                }
                currentFragment = appFragment;
                // Unknown tags are normalised, so the fallback fragment is always added under
                // "app_fragment" and can be found by that tag after a restore.
                tag = "app_fragment";
                break;
        }
        Bundle args = new Bundle();
        args.putBoolean("extra_video_model", isVideoMode);
        if (adDetailResult != null) {
            args.putParcelable("data", adDetailResult);
        }
        if (overPageResult != null) {
            args.putParcelable("EXTRA_OVER_PAGE", overPageResult);
        }
        currentFragment.setArguments(args);
        // A fragment that is already added is only shown; otherwise it is added under its tag.
        // commitAllowingStateLoss lets the commit go through even after state is saved.
        if (currentFragment.isAdded()) {
            transaction.show(currentFragment);
        } else {
            transaction.add(R.id.frame_layout, currentFragment, tag).show(currentFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Returns the video to its normal height and marks the intro visible, which starts the guide
     * tick count; userScrolled is reset so the guide may run.
     */
    public final void showVideoIntro() {
        heightChangeLayout.restoreHeight(isVideoMode, getPageType(),
                overPageResult.getAspectRatio(),
                overPageResult.getVideoWidth(),
                overPageResult.getVideoHeight(),
                overPageResult.getIsVideoBlackScreen());
        userScrolled = false;
        introVisible = true;
    }

    public final void showSkip() {
        // Only skipText's visibility is checked, so repeated calls from every tick change nothing
        // once skip is showing.
        if (skipText.getVisibility() != View.VISIBLE) {
            skipText.setVisibility(View.VISIBLE);
            floatSkipText.setVisibility(View.VISIBLE);
            countDownDivider.setVisibility(View.VISIBLE);
            floatCountDownDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Intercepts touches before child views see them: a press records its start and whether it hit
     * the floating video, a move may resize the video area instead of scrolling the page, and a
     * release settles the size.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                isHeightChanging = false;
                hasTouchMoved = false;
                float touchX = event.getX();
                float touchYPos = event.getY();
                floatVideoLayout.getLocationOnScreen(screenLocation);
                int left = screenLocation[0];
                int top = screenLocation[1];
                int right = left + floatVideoLayout.getMeasuredWidth();
                int bottom = top + floatVideoLayout.getMeasuredHeight();
                // For example, a floating layout at left 600 and top 100 measuring 300 by 200
                // covers X 600–900 and Y 100–300.
                touchInHeader = touchYPos >= top && touchYPos <= bottom && touchX >= left && touchX <= right;
                break;
            case MotionEvent.ACTION_MOVE:
                // All resizing requires heightChangeEnabled on the layout; otherwise every event
                // goes straight to the page.
                if (heightChangeLayout.heightChangeEnabled) {
                    if (lastTouchY > event.getY()) {
                        userScrolled = true;
                        scrollGuideView.setVisibility(View.INVISIBLE);
                    }

                    // In the "default" model, moves are passed on untouched and lastTouchY is not
                    // updated.
                    if (heightChangeLayout.model.equals("default")) {
                        return super.dispatchTouchEvent(event);
                    }

                    isScrollingUp = lastTouchY > event.getY();
                    // Any upward move shrinks the video until it collapses.
                    if (lastTouchY > event.getY() && !heightChangeLayout.isZeroScreen()) {
                        dragHeight(event);
                        isHeightChanging = true;
                        return true;
                    }

                    // A downward move outside the floating video grows it only on an H5 page
                    // scrolled to the top, when looping or when the web cannot scroll down, and
                    // only if gliding is allowed.
                    if (lastTouchY < event.getY() && !touchInHeader) {
                        if (currentFragment instanceof H5Fragment) {
                            WebView webView = ((H5Fragment) currentFragment).webView;
                            boolean atTop = webView == null || !webView.canScrollVertically(-1);
                            if (atTop && (isLoop || !webCanScrollDown)) {
                                if (canGlide) {
                                    dragHeight(event);
                                    isHeightChanging = true;
                                    return true;
                                }
                            }
                        }
                    }

                    if (!touchInHeader && isHeightChanging) {
                        dragHeight(event);
                        return true;
                    }
                }
                // A move passed on to the page is the baseline of the next one too, so a resize
                // later in the gesture measures from here and not from the press.
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                touchInHeader = false;
                // hasTouchMoved is set only by dragHeight, so a release is consumed only after a
                // resize: an upward last move collapses to zero screen and a downward one restores
                // the height.
                if (heightChangeLayout.heightChangeEnabled && hasTouchMoved) {
                    boolean modeVideo = isVideoMode;
                    int pageType = getPageType();
                    boolean scrollingUp = isScrollingUp;
                    // The aspect ratio falls back to 1.0 without a result, but the next lines read
                    // overPageResult directly.
                    float aspectRatio = overPageResult != null ? overPageResult.getAspectRatio() : 1.0f;
                    int videoWidth = overPageResult.getVideoWidth();
                    int videoHeight = overPageResult.getVideoHeight();
                    int isBlackScreen = overPageResult.getIsVideoBlackScreen();
                    if (!scrollingUp) {
                        heightChangeLayout.restoreHeight(modeVideo, pageType, aspectRatio, videoWidth, videoHeight, isBlackScreen);
                    } else {
                        heightChangeLayout.toZeroScreen();
                    }
                    isHeightChanging = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Animates the swipe-up hint only when the web page can still scroll down. Each cycle waits
     * 800 ms, rises and fades in over 500 ms, waits 1000 ms and fades out over 500 ms, about 2.8 s
     * in all.
     */
    public final void startScrollGuide() {
        if (currentFragment instanceof H5Fragment) {
            WebView webView = ((H5Fragment) currentFragment).webView;
            boolean canScrollDown = webView != null && webView.canScrollVertically(1);
            if (!canScrollDown) {
                return;
            }
        }
        ValueAnimator showAnimator = ValueAnimator.ofFloat(0f, 1f);
        showAnimator.setDuration(500);
        showAnimator.setStartDelay(800);
        showAnimator.addUpdateListener(VideoInteractActivity.this::applyGuideTranslation);

        ValueAnimator hideAnimator = ValueAnimator.ofFloat(1f, 0f);
        hideAnimator.setDuration(500);
        hideAnimator.setStartDelay(1000);
        hideAnimator.addUpdateListener(VideoInteractActivity.this::applyGuideAlpha);

        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                scrollGuideView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                hideAnimator.start();
            }
        });

        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Repeats until the user scrolls or the counter passes 5: checks at 0 through 5
                // each restart the hint, giving seven cycles in total.
                if (userScrolled || guideAnimRepeatCount > 5) {
                    return;
                }
                guideAnimRepeatCount++;
                showAnimator.start();
            }
        });
        showAnimator.start();
    }

    /**
     * Counts guide restarts and is never reset, so a later guide start gets no extra cycles.
     */
    public int guideAnimRepeatCount = 0;

    /**
     * Progress 0.5 moves the hint up 15dp at half opacity; progress 1 gives the full 30dp rise.
     */
    private void applyGuideTranslation(ValueAnimator animator) {
        float progress = (float) animator.getAnimatedValue();
        scrollGuideView.setTranslationY(DensityUtils.dp2px(30.0F) * progress * -1.0F);
        scrollGuideView.setAlpha(progress);
    }

    /**
     * Only alpha changes, so the hint fades out while staying at its raised position.
     */
    private void applyGuideAlpha(ValueAnimator animator) {
        float alpha = (float) animator.getAnimatedValue();
        scrollGuideView.setAlpha(alpha);
    }

    private void onQuestionDismiss(DialogInterface dialog) {
        videoPlayer.restart();
    }

    /**
     * Tapping the floating video restores the full video height.
     */
    private void onFloatVideoClick(View view) {
        EventTracker.track("interact_video_float_video_click");
        heightChangeLayout.restoreHeight(isVideoMode, getPageType(),
                overPageResult.getAspectRatio(),
                overPageResult.getVideoWidth(),
                overPageResult.getVideoHeight(),
                overPageResult.getIsVideoBlackScreen());
    }

    /**
     * Both mute boxes mute the device output through the player; neither updates the other box.
     */
    private void onMuteToggled(CompoundButton btn, boolean isChecked) {
        if (videoPlayer != null) {
            videoPlayer.setDeviceMuted(isChecked);
        }
    }

    /**
     * A correct answer moves the success point earlier by referenceTime: 15000 minus 5000 gives
     * 10000 ms. The matching success or failure tip is shown only when non-empty.
     */
    private void onQuestionAnswered(InteractVideoQuestionAnswer answer, long referenceTime) {
        String eventName = answer.isCorrect() ? "interact_video_question_correct_click"
                : "interact_video_question_wrong_click";
        EventTracker.track(eventName);
        String tip;
        if (answer.isCorrect()) {
            successTimeMs -= referenceTime;
            tip = overPageResult.getVideoQuestion().getQuestionSuccessTips();
        } else {
            tip = overPageResult.getVideoQuestion().getQuestionFailTips();
        }
        if (!TextUtils.isEmpty(tip)) {
            ToastUtils.show(tip);
        }
    }

    private void onFloatMuteToggled(CompoundButton btn, boolean isChecked) {
        if (videoPlayer != null) {
            videoPlayer.setDeviceMuted(isChecked);
        }
    }

    /**
     * Truncates toward zero, so 1999 ms gives 1.
     */
    public final int toSeconds(long milliseconds) {
        return (int) (milliseconds / 1000);
    }

    /**
     * Sends the completion report once; updateProgress calls it on every final-second tick.
     */
    public final void reportPlayComplete(long milliseconds) {
        if (playCompleteReported) {
            return;
        }
        playCompleteReported = true;
        EventTracker.track("interact_video_play_complete");
        String logId = overPageResult.getLogId();
        int playTime = toSeconds(milliseconds);
        ApiManager apiManager = ApiManager.SingletonHolder.INSTANCE;
        Map<String, Object> params = new HashMap<>();
        params.put("logId", logId);
        params.put("playTime", playTime);
        apiManager.apiService.reportPlayComplete(apiManager.buildRequestBody(params)).enqueue(new ReadPaperCallback<>());
    }

    /**
     * Reports the current position in seconds as an exit once, then either resumes playback and
     * leaves through exitPage when the exit type is 2, or closes the whole activity stack.
     */
    public final void finishWithReport() {
        if (!playTimeReported) {
            playTimeReported = true;
            String logId = adDetailResult.logId;
            int playTimeSeconds = toSeconds(videoPlayer.getCurrentPosition());
            ApiManager apiManager = ApiManager.SingletonHolder.INSTANCE;
            Map<String, Object> params = new HashMap<>();
            params.put("logId", logId);
            params.put("playTime", playTimeSeconds);
            apiManager.apiService.reportExit(apiManager.buildRequestBody(params)).enqueue(new ReadPaperCallback<>());
        }
        if (overPageResult.getExitType() == 2) {
            videoPlayer.restart();
            exitTriggered = true;
            exitPage(videoPlayer.getCurrentPosition(), true);
        } else {
            ActivityStack.StackHolder.activityStack.finishAll();
        }
    }

    /**
     * On H5 pages, leaving means collapsing the video into the floating player, with a page-close
     * event first when an exit was triggered. Other pages capture the current frame and open a
     * landing activity with it as background.
     */
    public final void exitPage(long milliseconds, boolean isClickSkip) {
        if (isH5Page) {
            if (exitTriggered) {
                EventBusEntity pageClose = EventBusEntity.createPageClose();
                pageClose.putBoolean("is_click_skip", isClickSkip);
                EventBus.getDefault().post(pageClose);
            }
            heightChangeLayout.toZeroScreen();
        } else {
            ValueCallback<String> screenshot;
            // Page type 5 opens the H5 landing screen; all other types go to the clock or app
            // landing screen.
            if (overPageResult.getPageType() == 5) {
                screenshot = path -> openLandingH5(milliseconds, path);
            } else {
                screenshot = path -> openLandingPage(milliseconds, path);
            }
            captureCover(screenshot);
        }
    }

    /**
     * Returns an empty map when there is no result, so tracking still works before the data
     * arrives.
     */
    public Map<String, Object> getReportParams() {
        Map<String, Object> params = new HashMap<>();
        if (overPageResult != null) {
            params.put("page_type", overPageResult.getPageType());
            params.put("video_id", overPageResult.getVideoId());
        }
        return params;
    }

    public final void captureCover(ValueCallback<String> callback) {
        Bitmap screenshot = Bitmap.createBitmap(playerSurfaceView.getWidth(), playerSurfaceView.getHeight(),
                Bitmap.Config.ARGB_8888);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            PixelCopy.request(
                    playerSurfaceView,
                    screenshot,
                    new PixelCopy.OnPixelCopyFinishedListener() {
                        @Override
                        public void onPixelCopyFinished(int copyResult) {
                            File coverFile = new File(getCacheDir(),
                                    adDetailResult.logId + "-" + videoPlayer.getCurrentPosition() + ".jpg");
                            callback.onReceiveValue("file://" + BitmapUtils.saveToFile(screenshot, coverFile));
                        }
                    },
                    new Handler(Looper.getMainLooper()));
        } else {
            callback.onReceiveValue(overPageResult.getVideoPic());
        }
    }

    /**
     * The landing screen gets the ad data, the over-page result and the captured cover as its
     * background.
     */
    private void openLandingH5(long milliseconds, String coverPath) {
        Intent intent = new Intent(VideoInteractActivity.this, SpeechVoiceInteractLandingH5Activity.class);
        intent.putExtra("data", adDetailResult);
        intent.putExtra("EXTRA_OVER_PAGE", overPageResult);
        intent.putExtra("EXTRA_BACKGROUND_FILE", coverPath);
        startActivity(intent);
    }

    /**
     * Page type 4 opens the clock landing screen, and any other type opens the app landing screen.
     */
    private void openLandingPage(long milliseconds, String coverPath) {
        final Class<?> targetActivity = (overPageResult != null && overPageResult.getPageType() == 4)
                ? SpeechVoiceInteractLandingClockActivity.class
                : SpeechVoiceInteractLandingAppActivity.class;
        Intent intent = new Intent(VideoInteractActivity.this, targetActivity);
        intent.putExtra("data", adDetailResult);
        intent.putExtra("EXTRA_OVER_PAGE", overPageResult);
        intent.putExtra("EXTRA_BACKGROUND_FILE", coverPath);
        startActivity(intent);
    }

    /**
     * Gives 0 when there is no result, which matches none of the special page types.
     */
    public final int getPageType() {
        return overPageResult != null ? overPageResult.getPageType() : 0;
    }

    /**
     * GONE removes the countdown from the layout, so the skip text can move into its space.
     */
    public final void hideCountDown() {
        countDownDivider.setVisibility(View.GONE);
        floatCountDownDivider.setVisibility(View.GONE);
        countDownText.setVisibility(View.GONE);
        floatCountDownText.setVisibility(View.GONE);
    }

    /**
     * The static setters below each write one field and return the value written.
     */
    public static boolean setExitTriggered(VideoInteractActivity activity, boolean triggered) {
        activity.exitTriggered = triggered;
        return triggered;
    }

    public static boolean setCountDownPaused(VideoInteractActivity activity, boolean paused) {
        activity.countDownPaused = paused;
        return paused;
    }

    public static boolean setUserScrolled(VideoInteractActivity activity, boolean scrolled) {
        activity.userScrolled = scrolled;
        return scrolled;
    }

    public static boolean setWebCanScrollDown(VideoInteractActivity activity, boolean canScrollDown) {
        activity.webCanScrollDown = canScrollDown;
        return canScrollDown;
    }

    public static boolean setFloatHidden(VideoInteractActivity activity, boolean isHidden) {
        activity.isFloatHidden = isHidden;
        return isHidden;
    }

    /**
     * The quit dialog's exit choice reports and leaves the same way as the display-mode-3 skip.
     */
    private void onQuitExitClick() {
        EventTracker.track("interact_video_quit_exit_click");
        finishWithReport();
    }

    /**
     * Continuing hides the pause tag and resumes the video paused when the quit dialog opened.
     */
    private void onQuitContinueClick() {
        EventTracker.track("interact_video_quit_continue_click");
        pauseTag.setVisibility(View.INVISIBLE);
        videoPlayer.restart();
    }
}
