/*
 * Builds a landing page's step dialog from that page's views and the ad's AdTracker. showStep
 * reads the tracker to choose the marked step and the button text, and a TickTimer moves the bar
 * up one unit a second. The action button hands control back to the activity with STEP_TASK, and
 * the close button dismisses the dialog and calls cancelListener. Dismissing the dialog by any
 * route pauses the timer. setPageInfo must be called before setExperienceMode, or the experience
 * tip stays hidden.
 */
package com.meltara.speech.dialog;

import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltara.speech.landing.BaseLandingActivity;
import com.meltara.speech.util.TickTimer;
import com.meltara.speech.v0.AdTracker;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.bean.resp.ExperienceAdvertPageInfo;

/**
 * The task's steps to the reward (0 download, 1 install, 2 experience) with the current one marked and
 * a button for it. Its bar counts toward the experience's seconds: it advances a second a second
 * while resumed and is full only when the experience is checked. Closing it calls cancelListener.
 */
public class ProgressDialog extends BaseDialog {
    /**
     * Button texts, indexed by step, so step must stay within 0 to 2 or showStep throws.
     */
    private static final String[] ACTIONS = {"继续下载", "立即安装", "去体验"};

    public final TextView step1TitleView;
    public final TextView step2TitleView;
    public final TextView step3TitleView;
    public final View arrowView;
    public DialogInterface.OnClickListener cancelListener;
    /**
     * The last value given to the bar; each tick reads it to take one step forward.
     */
    public int progressValue;
    /** The step shown. */
    public int step;
    private final AdTracker adTracker;
    /**
     * Seconds of the experience, also used as the bar's maximum and in the tip text.
     */
    private final int duration;
    private final ProgressBar progressBar;
    private final TextView actionButton;
    private final TextView tipView;
    private final TickTimer timer = new TickTimer();
    private ExperienceAdvertPageInfo pageInfo;

    public ProgressDialog(BaseLandingActivity activity, AdTracker adTracker, AdReward reward, int duration) {
        super(activity, R.layout.xlx_voice_dialog_progress);
        setCancelable(false);
        this.adTracker = adTracker;
        this.duration = duration;
        step1TitleView = findViewById(R.id.xlx_voice_tv_step1);
        step2TitleView = findViewById(R.id.xlx_voice_tv_step2);
        step3TitleView = findViewById(R.id.xlx_voice_tv_step3);
        arrowView = findViewById(R.id.xlx_voice_tv_arrow);
        progressBar = findViewById(R.id.xlx_voice_pb_progress);
        actionButton = findViewById(R.id.xlx_voice_tv_action);
        tipView = findViewById(R.id.xlx_voice_tv_tip);
        // One bar unit per second, since each timer tick adds 1.
        progressBar.setMax(duration);
        ((TextView) findViewById(R.id.xlx_voice_tv_reward)).setText(String.format("完成即可获得%s", reward.getRewardInfo()));
        actionButton.setOnClickListener(v -> activity.goToStep(BaseLandingActivity.STEP_TASK));
        findViewById(R.id.xlx_voice_iv_close).setOnClickListener(v -> {
            dismiss();
            // cancelListener must be set before the close button can be tapped.
            cancelListener.onClick(this, BUTTON_NEGATIVE);
        });
        timer.tickCallback = () -> {
            // Stops at duration - 1. With duration 60 the ticks take the bar to 59 and no further,
            // so only a direct setProgressValue call can fill it.
            if (progressValue < duration - 1) setProgressValue(progressValue + 1);
        };
        // Dismissing by any route stops the ticks, so a hidden dialog does not keep counting.
        setOnDismissListener(d -> timer.pause());
    }

    public void setPageInfo(ExperienceAdvertPageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    /** Shows the step, or the tracker's if it is further; the bar advances until the experience. */
    public void showStep(int step) {
        // Never goes below the tracker's state. showStep(0) while the tracker is installing shows
        // step 1.
        this.step = Math.max(step, adTracker.isExperience() ? 2 : adTracker.isInstalling() ? 1 : 0);
        TextView[] titles = {step1TitleView, step2TitleView, step3TitleView};
        // Steps up to and including the current one get the highlight colour; the later ones stay
        // grey.
        for (int i = 0; i < titles.length; i++) titles[i].setTextColor(i <= this.step ? 0xffff5a1f : 0xff999999);
        actionButton.setText(ACTIONS[this.step]);
        // At step 2 the timer is not started here, so the bar holds its value.
        if (this.step < 2) resumeProgress();
        if (!isShowing()) show();
    }

    public void setProgressValue(int value) {
        progressValue = value;
        progressBar.setProgress(value);
    }

    public void pauseProgress() {
        timer.pause();
    }

    public void resumeProgress() {
        // A tick every 1000 ms.
        timer.start(1000);
    }

    /** In the experience the page's experience tip shows under the bar. */
    public void setExperienceMode(boolean experience) {
        // Without a pageInfo the tip stays hidden, even in experience mode.
        tipView.setVisibility(experience && pageInfo != null ? View.VISIBLE : View.GONE);
        if (experience && pageInfo != null) tipView.setText(formatText(pageInfo.getPageTextConfig().getExperienceTip(), duration));
    }

    public CharSequence formatText(String text, int duration) {
        // ${duration} is replaced before the HTML is parsed, so the number can sit inside markup:
        // "<b>${duration}</b>" with 30 shows a bold 30.
        return Html.fromHtml(text.replace("${duration}", String.valueOf(duration)));
    }
}
