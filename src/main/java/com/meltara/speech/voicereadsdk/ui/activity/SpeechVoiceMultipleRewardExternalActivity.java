/*
 * Runs a landing page that asks the user to download, install and try an advertised app for a
 * multiplied reward, filling its text, icons and tips from the page config once it loads.
 * Download, install and experience callbacks from the base class update the button, the tip rows
 * and a lazily built progress dialog, whose steps wait in the pending queue until the page is
 * ready. A broadcast receiver turns a matching completion broadcast into the install-complete
 * path. Back presses and an optional swipe-up gesture lead to a quit dialog, the base class's step
 * navigation, or a separate guide page. installPending and pendingDialogOnStart carry a flag
 * across onStop and onStart so the progress dialog can return after the user leaves to install.
 */
package com.meltara.speech.voicereadsdk.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltara.speech.button.ButtonStateHelper;
import com.meltara.speech.dialog.BaseDialog;
import com.meltara.speech.dialog.ProgressAnimatorUpdater;
import com.meltara.speech.dialog.ProgressDialog;
import com.meltara.speech.dialog.QuitDialog;
import com.meltara.speech.dialog.RewardDialog;
import com.meltara.speech.dialog.RewardQuitDialogFactory;
import com.meltara.speech.landing.AutoPlayCheckListener;
import com.meltara.speech.landing.AutoTriggerCountDownTimer;
import com.meltara.speech.landing.BaseLandingActivity;
import com.meltara.speech.landing.DelayedEnterDialogRunnable;
import com.meltara.speech.landing.DownloadButtonClickListener;
import com.meltara.speech.landing.PendingTipRunnable;
import com.meltara.speech.net.EventTracker;
import com.meltara.speech.request.ExperienceRequest;
import com.meltara.speech.util.DownloadProgressConfig;
import com.meltara.speech.util.ImageLoader;
import com.meltara.speech.util.ListUtils;
import com.meltara.speech.util.ScreenUtils;
import com.meltara.speech.util.StatsReporter;
import com.meltara.speech.util.StatsTracker;
import com.meltara.speech.util.TitleBarUtils;
import com.meltara.speech.util.WindowUtils;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.bean.resp.ExperienceAdvertExternalInfo;
import com.meltara.speech.voicereadsdk.bean.resp.ExperienceAdvertPageInfo;
import com.meltara.speech.voicereadsdk.bean.resp.ExperienceCheckResult;
import com.meltara.speech.voicereadsdk.ui.widget.CountDownCloseImg;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceCircleBorderImageView;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceRewardView;
import com.meltara.speech.voicereadsdk.ui.widget.XzVoiceRoundImageView;

import java.util.HashMap;
import java.util.List;

/**
 * 多倍奖励体验落地页
 */
public class SpeechVoiceMultipleRewardExternalActivity extends BaseLandingActivity {

    /**
     * Last download percent seen by onDownloadProgress; it stays -1 until the first progress
     * event, and formatTipText writes it into the ${progress} placeholder.
     */
    public int progress = -1;

    public TextView appNameView;
    public XzVoiceRoundImageView iconView;
    public TextView introduceView;
    public TextView downloadButton;
    public XlxVoiceRewardView rewardView;
    public TextView rewardCountView;
    public TextView rewardNameView;
    public ViewGroup taskInfoLayout;
    public CountDownCloseImg closeImage;

    public ImageView gestureImage;
    public ViewGroup autoPlayLayout;
    public CheckBox autoPlayCheckBox;
    public TextView autoPlayView;
    public ViewGroup rewardPeopleLayout;
    public TextView rewardPeopleView;
    public TextView slowDownloadView;
    public TextView loadMoreView;
    public ViewGroup tip1Layout;
    public TextView tip1View;
    public ViewGroup tip2Layout;
    public TextView tip2View;
    public TextView pendingView;
    public TextView titleView;
    public View recommendLayout;
    public TextView recommendView;
    public LinearLayout recommendImagesLayout;

    public FrameLayout peopleIconLayout;
    public View swipeLayout;

    /**
     * Cleared on a fresh launch before the entrance reward dialog is shown. While false,
     * startAutoTrigger and showCloseCountDown return early.
     */
    public boolean canAutoTrigger = true;
    /**
     * Set from the page config in onPageLoaded; when false, onTouchEvent passes every event
     * straight to the superclass.
     */
    public boolean swipeUpEnabled;
    /**
     * Position of the last touch event that was not an under-slop move, used as the origin for
     * measuring swipe distance.
     */
    public float lastTouchY;
    public float lastTouchX;
    public ViewConfiguration viewConfiguration;
    public CountDownTimer autoTriggerTimer;
    /**
     * Seconds without a new download percent before the pending tip runnable fires; replaced by
     * the page config value in onPageLoaded.
     */
    public int slowDownDuration = 6;
    /**
     * Button templates used while downloading and while paused, in the ${progress} placeholder
     * syntax of formatTipText; both are replaced from the page config in onPageLoaded.
     */
    public String downloadingText = "${progress}%   加速领奖中...";
    public String pauseText = "${progress}%   点我继续领奖";
    public Runnable pendingTipRunnable;
    public static final int DEFAULT_STATUS = 0;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public ProgressDialog progressDialog;
    /**
     * Back-press behaviour after the close countdown: 1 shows the quit dialog, any other value
     * falls through to the default back handling.
     */
    public int quitDialogStatus = 1;
    /**
     * Set when the user confirms leaving the quit dialog while an install is running; onStop turns
     * it into pendingDialogOnStart so onStart can show the progress dialog again.
     */
    public boolean installPending = false;
    public boolean pendingDialogOnStart = false;
    public DownloadCompleteReceiver downloadReceiver;

    /**
     * 获取进度弹窗对象（懒加载）
     */
    public final ProgressDialog getProgressDialog() {
        // The dialog is built at most once and gets the pageInfo of that moment, which is why
        // onPageLoaded passes the new pageInfo to an existing dialog.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, adTracker, getReward(), duration);
            progressDialog.setPageInfo(pageInfo);
            // 取消回调
            progressDialog.cancelListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling the progress dialog goes to the same base-class step 0 that
                    // handleExit uses when no dialog is needed.
                    goToStep(0);
                }
            };
        }
        return progressDialog;
    }

    /**
     * 分发进度弹窗步骤，页面未就绪时延后执行
     */
    public final void dispatchDialogStep(final int step) {
        // Before the page is ready, the step is queued in the base class's pendingActions. The
        // captured final step value keeps the order in which steps were requested.
        if (ready) {
            showDialogStep(step);
        } else {
            pendingActions.add(() -> showDialogStep(step));
        }
    }

    private void showDialogStep(int step) {
        getProgressDialog().showStep(step);
    }

    public void handleExit() {
        // The auto-trigger countdown is stopped first, so it cannot fire while the exit path shows
        // a dialog or changes step.
        resetAutoTrigger();
        // 检查是否需要显示进度弹窗
        boolean needShowDialog = (adTracker.isInstalling()
                || adTracker.isExperience())
                && !(progressDialog != null && progressDialog.isShowing());

        if (needShowDialog) {
            dispatchDialogStep(0);
        } else {
            goToStep(0);
        }
    }

    /**
     * 显示关闭倒计时
     */
    public final void showCloseCountDown() {
        // Needs loaded page config for the delay seconds. It is also skipped while canAutoTrigger
        // is false, the same flag that gates startAutoTrigger.
        if (pageInfo == null || !canAutoTrigger) return;
        closeImage.setVisibility(View.VISIBLE);
        closeImage.startCountDown(pageInfo.getDelaySeconds(), true, false, "");
    }

    /**
     * 启动自动触发倒计时
     */
    public final void startAutoTrigger() {
        if (pageInfo == null) return;
        ExperienceAdvertExternalInfo pageTextConfig = pageInfo.getPageTextConfig();
        // Only an auto-trigger status of 1 enables the countdown; any other value leaves the
        // reward-people row as it is.
        if (pageTextConfig.getAutoTriggerStatus() != 1) return;

        // The reward-people row is hidden before the canAutoTrigger check, so it stays hidden even
        // when the countdown does not start.
        rewardPeopleLayout.setVisibility(View.GONE);
        if (!canAutoTrigger) return;

        int countDown = pageTextConfig.getAutoTriggerCountDown();
        String tip = pageTextConfig.getAutoTriggerTip();
        EventTracker.track("experience_cpd_auto_trigger_view_show");
        autoPlayLayout.setVisibility(View.VISIBLE);
        rewardPeopleLayout.setVisibility(View.GONE);

        // The configured countdown is in seconds and ticks every second; for example, a countdown
        // of 5 gives a 5000 ms timer with 1000 ms ticks.
        autoTriggerTimer = new AutoTriggerCountDownTimer(this,
                countDown * 1000L, 1000L, tip);
        autoTriggerTimer.start();
    }

    /**
     * 重置自动触发倒计时
     */
    public final void resetAutoTrigger() {
        // Reverses what startAutoTrigger showed: the reward-people row comes back and the
        // auto-play row is hidden, whether or not a timer was running.
        rewardPeopleLayout.setVisibility(View.VISIBLE);
        autoPlayLayout.setVisibility(View.GONE);
        if (autoTriggerTimer != null) {
            // The timer is cancelled and dropped, so a later startAutoTrigger always builds a new
            // one.
            autoTriggerTimer.cancel();
            autoTriggerTimer = null;
        }
    }

    public boolean autoTriggered = false;

    /**
     * Removes the slow-download tip callback from the main handler so a stale runnable cannot run
     * after progress changes, a pause or completion.
     */
    public final void cancelPendingTip() {
        if (pendingTipRunnable != null) {
            mainHandler.removeCallbacks(pendingTipRunnable);
            pendingTipRunnable = null;
        }
    }

    /**
     * 刷新下载按钮文字
     */
    public final void refreshDownloadButton() {
        // Uses the configured button template after placeholder expansion, or a fixed fallback
        // label before the page config has loaded.
        CharSequence btnText = pageInfo != null
                ? formatTipText(pageInfo.getPageTextConfig().getButton())
                : "体验领奖励";
        downloadButton.setText(btnText);
    }

    /**
     * 根据体验、安装、下载状态刷新提示文字
     */
    public final void refreshTipView() {
        if (pageInfo == null) return;
        ExperienceAdvertExternalInfo cfg = pageInfo.getPageTextConfig();

        ViewGroup targetLayout;
        TextView targetView;
        String tip;

        // The checks go from furthest to least advanced state: experience, installing,
        // downloading, then idle. Only the idle state uses the first tip row; the other three
        // share the second row with different texts.
        if (adTracker.isExperience()) {
            targetLayout = tip2Layout;
            targetView = tip2View;
            tip = cfg.getExperienceTip();
        } else if (adTracker.isInstalling()) {
            targetLayout = tip2Layout;
            targetView = tip2View;
            tip = cfg.getInstallingTip();
        } else if (adTracker.isDownloading()) {
            targetLayout = tip2Layout;
            targetView = tip2View;
            tip = cfg.getDownloadingTip();
        } else {
            targetLayout = tip1Layout;
            targetView = tip1View;
            tip = cfg.getDefaultTip();
        }
        showTip(targetLayout, targetView, tip);
    }

    /**
     * 格式化文本，替换占位符
     */
    public final CharSequence formatTipText(String content) {
        // Each placeholder is replaced literally and the result is parsed as HTML. For example,
        // with progress 42 the template "${progress}%   ..." becomes "42%   ...".
        content = content
                .replace("${duration}", String.valueOf(duration))
                .replace("${rewardName}", getReward().getRewardInfo())
                .replace("${progress}", String.valueOf(progress));
        return Html.fromHtml(content);
    }

    /**
     * 显示/隐藏指定提示布局
     */
    public final void showTip(ViewGroup container, TextView textView, String tipText) {
        // Exactly one of the two rows is made visible, chosen by comparing the container with the
        // fields.
        tip2Layout.setVisibility(container == tip2Layout ? View.VISIBLE : View.GONE);
        tip1Layout.setVisibility(container == tip1Layout ? View.VISIBLE : View.GONE);

        // An empty tip also hides the chosen container, which leaves both tip rows hidden.
        if (TextUtils.isEmpty(tipText)) {
            container.setVisibility(View.GONE);
        } else {
            textView.setText(formatTipText(tipText));
        }
    }

    @Override
    public BaseDialog createDialogFactory() {
        return new RewardQuitDialogFactory(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 按屏幕长宽比选择对应主题
        WindowUtils.setTransparentStatusBar(this);
        // The screen height-to-width ratio picks the theme. For example, 2400 / 1080 ≈ 2.22
        // selects the big-screen style, while 1920 / 1080 ≈ 1.78 selects the small-screen one.
        float aspectRatio = ScreenUtils.getScreenHeight(this) * 1f / ScreenUtils.getScreenWidth(this);
        // The theme is set before super.onCreate and setContentView so the inflated layout uses
        // it.
        setTheme(aspectRatio > 2 ? R.style.XlxVoiceCpdBigScreen : R.style.XlxVoiceCpdSmallScreen);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.xlx_voice_activity_landing_multiple_reward_external);

        View titleBar = findViewById(R.id.xlx_voice_title_bar);
        // Pads the title bar by the status bar height, which is needed because the status bar was
        // made transparent above.
        TitleBarUtils.fitStatusBar(titleBar, WindowUtils.getStatusBarHeight(this));

        appNameView = findViewById(R.id.xlx_voice_tv_app_name);
        iconView = findViewById(R.id.xlx_voice_iv_icon);
        introduceView = findViewById(R.id.xlx_voice_tv_app_introduce);
        downloadButton = findViewById(R.id.xlx_voice_download_button);
        rewardView = findViewById(R.id.xlx_voice_reward_view);

        gestureImage = findViewById(R.id.xlx_voice_iv_gesture);
        com.meltara.speech.animation.GestureAnimator.start(gestureImage);

        rewardCountView = findViewById(R.id.xlx_voice_tv_reward_count);
        rewardNameView = findViewById(R.id.xlx_voice_tv_reward_name);

        taskInfoLayout = findViewById(R.id.xlx_voice_layout_task_info);
        autoPlayLayout = findViewById(R.id.xlx_voice_layout_auto_play);
        autoPlayCheckBox = findViewById(R.id.xlx_voice_cb_auto_play);
        autoPlayView = findViewById(R.id.xlx_voice_tv_auto_play);
        rewardPeopleLayout = findViewById(R.id.xlx_voice_layout_reward_people);
        rewardPeopleView = findViewById(R.id.xlx_voice_tv_reward_people);
        slowDownloadView = findViewById(R.id.xlx_voice_tv_slow_download);
        tip1Layout = findViewById(R.id.xlx_voice_layout_tip1);
        tip1View = findViewById(R.id.xlx_voice_tv_tip1);
        tip2Layout = findViewById(R.id.xlx_voice_layout_tip2);
        tip2View = findViewById(R.id.xlx_voice_tv_tip2);
        peopleIconLayout = findViewById(R.id.xlx_voice_layout_people_icon);
        pendingView = findViewById(R.id.xlx_voice_tv_pending);
        titleView = findViewById(R.id.xlx_voice_tv_title);
        recommendLayout = findViewById(R.id.xlx_voice_layout_recommend);
        recommendView = findViewById(R.id.xlx_voice_tv_recommend);
        recommendImagesLayout = findViewById(R.id.xlx_voice_layout_recommend_images);
        loadMoreView = findViewById(R.id.xlx_voice_tv_load_more);
        swipeLayout = findViewById(R.id.xlx_voice_layout_swipe);
        closeImage = findViewById(R.id.xlx_voice_iv_close);

        closeImage.setOnClickListener(new com.meltara.speech.landing.CloseClickListener(this));
        downloadButton.setOnClickListener(new DownloadButtonClickListener(this));
        autoPlayCheckBox.setOnCheckedChangeListener(new AutoPlayCheckListener(this));

        rewardNameView.setText(getReward().getRewardName());
        // Runs after every view is bound and the reward name is set, since the page state may use
        // any of them.
        initPageState();

        // 注册下载完成广播
        downloadReceiver = new DownloadCompleteReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.meltara.speech.download_complete");
        // From Android 13 the export flag can be passed. NOT_EXPORTED keeps other apps from
        // delivering this action to the receiver; before it, the app's signature permission does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(downloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(downloadReceiver, filter, getPackageName() + ".permission.SPEECH_DOWNLOAD_COMPLETE", null);
        }

        // Install-step notifications from the tracker open step 1 of the progress dialog through
        // dispatchDialogStep.
        adTracker.installStepListener = () -> onInstallStepReady();
        StatsReporter.report(advertInfo.getAdvertType(), String.valueOf(advertInfo.getTaskType()), "ad_page");

        // Only a fresh launch reports the page, starts with zero reward and hidden task info and
        // swipe areas, and shows the entrance reward dialog. A restored instance shows the
        // formatted reward count directly.
        if (savedInstanceState == null) {
            ExperienceRequest.report(advertInfo.getLogId(), advertInfo.getTagId());
            AdReward reward = getReward();
            // Blocks the auto-trigger and close countdowns during the entrance sequence.
            canAutoTrigger = false;
            taskInfoLayout.setAlpha(0f);
            swipeLayout.setAlpha(0f);
            setRewardCountText(String.valueOf(0));

            RewardDialog dialog = new RewardDialog(this);
            dialog.rewardTextView.setText(String.format("+%s", reward.getRewardInfo()));
            dialog.titleImageView.setImageResource(R.drawable.xlx_voice_multiple_reward_external_enter_title);
            dialog.show();

            // The entrance runnable is posted 2000 ms later on the main handler; onDestroy removes
            // it if the page closes first.
            mainHandler.postDelayed(new DelayedEnterDialogRunnable(this, dialog, reward), 2000L);
            EventTracker.track("experience_cpd_show");
        } else {
            setRewardCountText(getReward().getFormatRewardCount());
        }

        // Touch slop comes from this configuration, so onTouchEvent depends on it being set here.
        viewConfiguration = ViewConfiguration.get(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the slow-download tip and the auto-trigger timer so neither fires after the page
        // is destroyed.
        cancelPendingTip();
        resetAutoTrigger();
        // The entrance's delayed runnable would start the auto-trigger again on the closed page.
        mainHandler.removeCallbacksAndMessages(null);
        // The receiver is unregistered once and the field is cleared, so it cannot be unregistered
        // twice.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    @Override
    public void onPageLoaded(ExperienceAdvertPageInfo pageInfo) {
        super.onPageLoaded(pageInfo);

        HashMap<String, Object> eventParams = new HashMap<>();
        eventParams.put("ad_name", pageInfo.getAdName());
        eventParams.put("type", pageInfo.getPageMode());
        eventParams.put("landing_type", 0);
        eventParams.put("advertType", advertInfo.getAdvertType());
        EventTracker.track("landing_page_view", eventParams);

        String adName = pageInfo.getAdName().trim();
        // Names longer than 10 characters are cut; for example, a 13-character name shows its
        // first 10 characters followed by "...".
        appNameView.setText(adName.length() > 10 ? adName.substring(0, 10) + "..." : adName);

        String desc = pageInfo.getPageTextConfig().getDescription();
        introduceView.setText(desc != null ? desc : "");

        ExperienceAdvertExternalInfo cfg = pageInfo.getPageTextConfig();
        // The recommend block is shown only when the description is empty; it fills the space the
        // description would use.
        if (!TextUtils.isEmpty(cfg.getDescription())) {
            recommendLayout.setVisibility(View.GONE);
        } else {
            recommendLayout.setVisibility(View.VISIBLE);
            // Old icons are removed first so a repeated page load does not add duplicates.
            recommendImagesLayout.removeAllViews();
            if (!ListUtils.isEmpty(cfg.getRecommendIcons())) {
                int margin = getResources().getDimensionPixelOffset(R.dimen.xlx_voice_dp_6);
                for (String url : cfg.getRecommendIcons()) {
                    ImageView img = new ImageView(this);
                    // Each icon is as wide as its content, fills the row height, and gets a right
                    // margin of the dimension named xlx_voice_dp_6.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.rightMargin = margin;
                    recommendImagesLayout.addView(img, params);
                    ImageLoader.getInstance().loadImage(this, url, img);
                }
            }
            String tip = cfg.getRecommendTip();
            recommendView.setText(Html.fromHtml(tip != null ? tip : ""));
        }

        refreshDownloadButton();

        String iconUrl = pageInfo.getSponsorLogo();
        ImageLoader.getInstance().loadImage(this, iconUrl, iconView);

        // The tracker's progress config gets the fast-download percent and duration from the page
        // config.
        DownloadProgressConfig progressConfig = adTracker.progressConfig;
        progressConfig.fastDownloadProgress = pageInfo.getPageTextConfig().getFastDownloadProgress();
        progressConfig.fastDownloadDuration = pageInfo.getPageTextConfig().getFastDownloadDuration();

        slowDownDuration = pageInfo.getPageTextConfig().getSlowDownDuration();
        downloadingText = pageInfo.getPageTextConfig().getDownloadingButton();
        pauseText = pageInfo.getPageTextConfig().getPauseButton();
        // The page config replaces the default slow-download delay, button templates and
        // quit-dialog setting, so later download callbacks use the configured values.
        quitDialogStatus = pageInfo.getPageTextConfig().getQuitDialogConfig().getQuitDialogNeedShowStatus();

        // Both are called after the config is applied and return early while canAutoTrigger is
        // false.
        startAutoTrigger();
        showCloseCountDown();

        swipeUpEnabled = pageInfo.getPageTextConfig().getSwipeUpGuideStatus() == 1;
        // INVISIBLE keeps the swipe area's layout space when swipe-up is off.
        swipeLayout.setVisibility(swipeUpEnabled ? View.VISIBLE : View.INVISIBLE);
        loadMoreView.setText(pageInfo.getPageTextConfig().getSwipeUpGuideTip());

        rewardPeopleView.setText(pageInfo.getPageTextConfig().getGetRewardPeopleTip());
        slowDownloadView.setText(pageInfo.getPageTextConfig().getSlowDownTip());

        // The lazily built dialog may hold older pageInfo, so it gets the current one.
        if (progressDialog != null) {
            progressDialog.setPageInfo(this.pageInfo);
        }
        refreshTipView();

        List<String> peopleIcons = pageInfo.getPageTextConfig().getGetRewardPeopleIcons();
        peopleIconLayout.removeAllViews();
        if (ListUtils.isEmpty(peopleIcons)) {
            peopleIconLayout.setVisibility(View.GONE);
        } else {
            peopleIconLayout.setVisibility(View.VISIBLE);
            // Icons overlap: each is sized by the dimension named xlx_voice_dp_13 and shifted by
            // index times the one named xlx_voice_dp_10, so three icons sit at offsets 0, 1 and 2
            // steps.
            int iconSize = getResources().getDimensionPixelOffset(R.dimen.xlx_voice_dp_13);
            int iconOffset = getResources().getDimensionPixelOffset(R.dimen.xlx_voice_dp_10);
            for (int i = 0; i < peopleIcons.size(); i++) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iconSize, iconSize);
                params.leftMargin = i * iconOffset;
                XlxVoiceCircleBorderImageView img = new XlxVoiceCircleBorderImageView(this);
                peopleIconLayout.addView(img, params);
                ImageLoader.getInstance().loadImage(this, peopleIcons.get(i), img);
            }
        }

        // Only a value of 1 shows the gesture hint here. Other values leave its visibility
        // unchanged, and onDownloadProgress hides it.
        if (pageInfo.getBtnTipsShow() == 1) {
            gestureImage.setVisibility(View.VISIBLE);
        }

        pendingView.setVisibility(View.VISIBLE);
        pendingView.setText(pageInfo.getPageTextConfig().getRequireTip());
        titleView.setText(pageInfo.getPageTextConfig().getTitle());
    }

    @Override
    public void onCheckResult(ExperienceCheckResult result) {
        super.onCheckResult(result);
        // getProgressDialog builds the dialog if needed, so the step titles and animations below
        // always have a target.
        ProgressDialog dialog = getProgressDialog();
        // 设置各步骤标题
        if (pageInfo != null) {
            ExperienceAdvertExternalInfo.ProgressDialogConfig progressDialogConfig = pageInfo.getPageTextConfig()
                    .getProgressDialogConfig();
            // The first two step titles are read without a size check, so the step config needs at
            // least two entries; a third is used only when present.
            dialog.step1TitleView.setText(dialog.formatText(progressDialogConfig.getStepConfig().get(0).getTitle(), duration));
            dialog.step2TitleView.setText(dialog.formatText(progressDialogConfig.getStepConfig().get(1).getTitle(), duration));
            if (progressDialogConfig.getStepConfig().size() > 2) {
                dialog.step3TitleView.setText(dialog.formatText(progressDialogConfig.getStepConfig().get(2).getTitle(), duration));
            }
        }

        // 动画：箭头晃动
        Animator arrowAnimator = ObjectAnimator.ofFloat(
                dialog.arrowView, "translationX", 0f, 10f);
        // CycleInterpolator(2) makes the 0-to-10 translation swing back and forth twice within the
        // 1000 ms run.
        arrowAnimator.setInterpolator(new CycleInterpolator(2));
        arrowAnimator.setDuration(1000L);
        arrowAnimator.start();

        // 动画：进度推进到体验时长
        ValueAnimator progressAnimator = ValueAnimator.ofInt(
                dialog.progressValue, duration);
        progressAnimator.setDuration(1000L);
        progressAnimator.addUpdateListener(new ProgressAnimatorUpdater(dialog));
        progressAnimator.start();

        // The dialog is shown only if hidden, so a repeated check result does not call show()
        // twice.
        if (!dialog.isShowing()) {
            dialog.show();
        }

        refreshDownloadButton();
        refreshTipView();
    }

    private void onInstallStepReady() {
        dispatchDialogStep(1);
    }

    @Override
    public void onInstallComplete(String packageName) {
        super.onInstallComplete(packageName);
        refreshTipView();
        if (progressDialog != null) {
            // Progress is paused before moving the dialog to step 2, the step after installation.
            progressDialog.pauseProgress();
        }
        dispatchDialogStep(2);
        // The extra event is sent only when the auto-trigger flag is set.
        if (autoTriggered) {
            EventTracker.track("experience_cpd_install_complete_auto_trigger");
        }
    }

    @Override
    public void onDialogDismissed(int action) {
        super.onDialogDismissed(action);
        // Any dismissal handled by the base class also closes the progress dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDownloadProgress(int percent) {
        // The gesture hint is hidden once progress starts; onDownloadComplete decides again
        // whether to show it.
        gestureImage.setVisibility(View.GONE);
        // The slow-download timer restarts only when the percent changes, so repeated events with
        // the same percent do not delay it. With slowDownDuration 6, the tip runs if no new
        // percent arrives within 6000 ms.
        if (progress != percent) {
            cancelPendingTip();
            pendingTipRunnable = new PendingTipRunnable(this);
            mainHandler.postDelayed(pendingTipRunnable, slowDownDuration * 1000L);
        }
        // Stored before the button text is built so the ${progress} placeholder shows the new
        // percent.
        progress = percent;
        ButtonStateHelper.setProgress(downloadButton, percent);
        downloadButton.setText(formatTipText(downloadingText));
        refreshTipView();
    }

    @Override
    public void refreshButtonText(boolean finished) {
        // While opening is not finished, the button shows the H5 config text or a fixed fallback;
        // when finished, it returns to the configured label.
        if (!finished) {
            if (pageInfo != null && pageInfo.getDownloadH5Config() != null) {
                downloadButton.setText(pageInfo.getDownloadH5Config().getBtn());
            } else {
                downloadButton.setText("正在打开中...");
            }
            return;
        }
        refreshDownloadButton();
    }

    /**
     * These static setters write the flag and return the value written, so they can be used inside
     * an expression.
     */
    public static boolean setCanAutoTrigger(SpeechVoiceMultipleRewardExternalActivity activity, boolean value) {
        activity.canAutoTrigger = value;
        return value;
    }

    public static boolean setAutoTriggered(SpeechVoiceMultipleRewardExternalActivity activity, boolean value) {
        activity.autoTriggered = value;
        return value;
    }

    public static boolean setInstallPending(SpeechVoiceMultipleRewardExternalActivity activity, boolean value) {
        activity.installPending = value;
        return value;
    }

    @Override
    public void onDownloadPaused() {
        // A paused download should not raise the slow-download tip, so the timer is cancelled; the
        // button shows the pause template with the last percent.
        cancelPendingTip();
        downloadButton.setText(formatTipText(pauseText));
    }

    @Override
    public void onDownloadComplete() {
        // INVISIBLE hides the slow-download text but keeps its layout space.
        slowDownloadView.setVisibility(View.INVISIBLE);
        cancelPendingTip();
        // The progress fill is cleared before restoring the normal button label.
        ButtonStateHelper.clearProgress(downloadButton);
        refreshDownloadButton();
        refreshTipView();
        // Unlike onPageLoaded, this sets visibility both ways, so a btnTipsShow other than 1 hides
        // the gesture hint again.
        int showGesture = (pageInfo != null && pageInfo.getBtnTipsShow() == 1) ? View.VISIBLE : View.GONE;
        gestureImage.setVisibility(showGesture);
        if (autoTriggered) {
            EventTracker.track("experience_cpd_download_complete_auto_trigger");
        }
    }

    public final void showQuitDialog() {
        QuitDialog quitDialog = new QuitDialog(this);
        final AdReward reward = getReward();
        // 退出弹窗类型：2=体验，1=安装，0=下载
        if (adTracker.isExperience()) {
            quitDialog.mode = 2;
        } else if (adTracker.isInstalling()) {
            quitDialog.mode = 1;
        } else {
            quitDialog.mode = 0;
        }
        ((TextView) quitDialog.findViewById(R.id.xlx_voice_tv_reward_count))
                .setText(String.format("%s", reward.getFormatRewardCount()));
        ((TextView) quitDialog.findViewById(R.id.xlx_voice_tv_reward_name)).setText(reward.getRewardName());
        if (pageInfo != null) {
            ExperienceAdvertExternalInfo.QuitDialogConfig quitDialogConfig = pageInfo.getPageTextConfig().getQuitDialogConfig();
            quitDialog.exitButton.setText(Html.fromHtml(quitDialogConfig.getExitButton()));
            ((TextView) quitDialog.findViewById(R.id.xlx_voice_tv_content))
                    .setText(quitDialog.formatText(quitDialogConfig.getContent(), reward.getRewardInfo(), duration));
            ((TextView) quitDialog.findViewById(R.id.xlx_voice_tv_title)).setText(Html.fromHtml(quitDialogConfig.getLabel()));
            TextView prefixView = quitDialog.findViewById(R.id.xlx_voice_tv_prefix);
            String rewardPrefixText = quitDialogConfig.getRewardPrefixText();
            prefixView.setText(rewardPrefixText == null ? "" : rewardPrefixText);
            // The prefix size is found by resource name; for example, a configured size of 14
            // looks up the dimen "xlx_voice_dp_14". An unknown name gives identifier 0,
            // getDimensionPixelOffset throws, and the catch keeps the default size.
            try {
                Resources resources = quitDialog.getContext().getResources();
                prefixView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        resources.getDimensionPixelOffset(resources.getIdentifier(String.format("xlx_voice_dp_%s",
                                quitDialogConfig.getRewardPrefixTextSize()), "dimen",
                                quitDialog.getContext().getPackageName())));
            } catch (Exception e) {
                e.printStackTrace();
            }
            int mode = quitDialog.mode;
            String tip;
            String button;
            boolean showPeopleIcons;
            if (mode == 2) {
                tip = quitDialogConfig.getExperienceTip();
                button = quitDialogConfig.getExperienceButton();
                showPeopleIcons = false;
            } else if (mode != 1) {
                tip = quitDialogConfig.getDownloadTip();
                button = quitDialogConfig.getDownloadButton();
                showPeopleIcons = true;
            } else {
                tip = quitDialogConfig.getInstallTip();
                button = quitDialogConfig.getInstallButton();
                showPeopleIcons = false;
            }
            quitDialog.actionButton.setText(quitDialog.formatText(button, reward.getRewardInfo(), duration));
            ((TextView) quitDialog.findViewById(R.id.xlx_voice_tv_tip))
                    .setText(quitDialog.formatText(tip, reward.getRewardInfo(), duration));
            // The icon row is rebuilt with the same size and offset layout as onPageLoaded, using
            // the dialog's context.
            if (showPeopleIcons) {
                List<String> peopleIcons = pageInfo.getPageTextConfig().getGetRewardPeopleIcons();
                quitDialog.peopleIconLayout.removeAllViews();
                if (ListUtils.isEmpty(peopleIcons)) {
                    quitDialog.peopleIconLayout.setVisibility(View.GONE);
                } else {
                    quitDialog.peopleIconLayout.setVisibility(View.VISIBLE);
                    int iconSize = quitDialog.getContext().getResources()
                            .getDimensionPixelOffset(R.dimen.xlx_voice_dp_13);
                    int iconOffset = quitDialog.getContext().getResources()
                            .getDimensionPixelOffset(R.dimen.xlx_voice_dp_10);
                    for (int i = 0; i < peopleIcons.size(); i++) {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iconSize, iconSize);
                        params.leftMargin = iconOffset * i;
                        XlxVoiceCircleBorderImageView img = new XlxVoiceCircleBorderImageView(quitDialog.getContext());
                        quitDialog.peopleIconLayout.addView(img, params);
                        ImageLoader.getInstance().loadImage(quitDialog.getContext(), peopleIcons.get(i), img);
                    }
                }
            }
        } else {
            ((TextView) quitDialog.findViewById(R.id.xlx_voice_tv_content))
                    .setText(String.format("确定要离开？ \n离开您将少赚%s！", reward.getRewardInfo()));
            ((TextView) quitDialog.findViewById(R.id.xlx_voice_tv_tip))
                    .setText("马上就可以获得奖励啦~~");
        }
        int dialogMode = quitDialog.mode;
        EventTracker.track(dialogMode == 2 ? "experience_cpd_quit_dialog_experience_show"
                : dialogMode == 1 ? "experience_cpd_quit_dialog_install_show" : "experience_cpd_quit_dialog_download_show");
        quitDialog.confirmListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Leaving during an install, not an experience, sets installPending so that after
                // onStop the progress dialog is shown again in onStart.
                if (!adTracker.isExperience() && adTracker.isInstalling()) {
                    setInstallPending(SpeechVoiceMultipleRewardExternalActivity.this, true);
                }
                goToStep(5);
            }
        };
        quitDialog.cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Staying on the page only records a stats event; the page state is not changed.
                StatsTracker.Holder.INSTANCE.track(SpeechVoiceMultipleRewardExternalActivity.this);
            }
        };
        quitDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Once the base class allows exit, back works normally, ahead of any dialog.
        if (allowExit) {
            super.onBackPressed();
            return;
        }
        // Before the page config loads, back always leads to the quit dialog, after the base-class
        // handling and stopping the auto-trigger.
        if (pageInfo == null) {
            handleNoPageInfo();
            resetAutoTrigger();
            showQuitDialog();
            return;
        }
        // After the config loads, back does nothing until the close countdown has finished.
        if (closeImage.countDownFinished) {
            resetAutoTrigger();
            if (quitDialogStatus == 1) {
                showQuitDialog();
            } else {
                super.onBackPressed();
            }
        }
    }

    public final void setRewardCountText(String value) {
        // Adds a plus sign, so "0" is shown as "+0".
        rewardCountView.setText(String.format("+%s", value));
    }

    @Override
    public void onStart() {
        super.onStart();
        // When the dialog is already visible, progress pauses during an experience and resumes
        // otherwise, and the dialog's mode is updated to match.
        if (progressDialog != null && progressDialog.isShowing()) {
            if (adTracker.isExperience()) {
                progressDialog.pauseProgress();
            } else {
                progressDialog.resumeProgress();
            }
            progressDialog.setExperienceMode(adTracker.isExperience());
        } else if (pendingDialogOnStart) {
            if (!adTracker.isExperience() && adTracker.isInstalling()) {
                getProgressDialog().resumeProgress();
                getProgressDialog().show();
                getProgressDialog().setExperienceMode(false);
            }
            pendingDialogOnStart = false;
            installPending = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // installPending turns into pendingDialogOnStart only when the page really stops, which is
        // the handshake onStart reads.
        if (installPending) {
            installPending = false;
            pendingDialogOnStart = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Swipe detection runs only when the page config enabled the swipe-up guide.
        if (!swipeUpEnabled) return super.onTouchEvent(event);

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float vDist = Math.abs(lastTouchY - event.getY());
            float hDist = Math.abs(lastTouchX - event.getX());
            // Moves within the touch slop on both axes return false without updating the last
            // position, so small moves add up until one passes the slop.
            boolean isSwipe = vDist > viewConfiguration.getScaledTouchSlop()
                    || hDist > viewConfiguration.getScaledTouchSlop();
            if (!isSwipe) {
                return false;
            }
            // An upward swipe must be mostly vertical, go up the screen, and cover more than twice
            // the slop; for example, with a 24 px slop the finger must move up more than 48 px.
            if (vDist > hDist && event.getY() < lastTouchY
                    && vDist > viewConfiguration.getScaledTouchSlop() * 2) {
                swipeState = 0;
                EventTracker.track("experience_cpd_swipe_up");
                Intent intent = new Intent(this, SpeechVoiceMultipleRewardExternalGuideActivity.class);
                // The current page info is passed to the guide page, and the transition animates
                // the new page up from the bottom.
                intent.putExtra("extra_page_info", pageInfo);
                startActivity(intent);
                overridePendingTransition(R.anim.xlx_voice_in_from_down, R.anim.xlx_voice_out_to_up);
            }
        }

        // The position is saved for the next move, including on ACTION_DOWN, so each gesture is
        // measured from its own start.
        lastTouchX = event.getX();
        lastTouchY = event.getY();
        return super.onTouchEvent(event);
    }

    // ======================== 内部类 ========================

    /**
     * 接收下载完成广播
     */
    public class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast counts only when its action matches and its packageName extra equals
            // the advertised package; TextUtils.equals treats two nulls as equal.
            String packageName = intent.getStringExtra("packageName");
            if (intent.getAction().equals("com.meltara.speech.download_complete")
                    && TextUtils.equals(packageName, advertInfo.getPackageName())) {
                onInstallComplete(packageName);
            }
        }
    }
}
