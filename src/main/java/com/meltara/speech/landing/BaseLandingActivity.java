package com.meltara.speech.landing;

import android.os.Bundle;
import android.os.SystemClock;

import com.meltara.speech.b.RewardMapStore;
import com.meltara.speech.base.BaseVoiceActivity;
import com.meltara.speech.callback.ApiCallback;
import com.meltara.speech.dialog.BaseDialog;
import com.meltara.speech.request.ExperienceRequest;
import com.meltara.speech.sdk.SdkHolder;
import com.meltara.speech.util.ToastUtils;
import com.meltara.speech.v0.AdTracker;
import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.bean.resp.ExperienceAdvertPageInfo;
import com.meltara.speech.voicereadsdk.bean.resp.ExperienceCheckResult;
import com.meltara.speech.voicereadsdk.bean.resp.SingleAdDetailResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the pages that reward getting an ad's app ("data"): it loads the ad's experience page
 * (onPageLoaded), takes the app through download, install and experience with the ad's AdTracker,
 * whose download it hears, and when the user comes back from the app checks the experience
 * (onCheckResult once it was long enough, which earns the reward).
 */
public abstract class BaseLandingActivity extends BaseVoiceActivity implements AdTracker.AdTrackerListener {
    /** Step: the user asks to leave (the dialog of createDialogFactory, or leaving once rewarded). */
    public static final int STEP_ASK_EXIT = 0;
    /** Step: the task's next step (download, pause, install, open the app). */
    public static final int STEP_TASK = 5;

    public SingleAdDetailResult advertInfo;
    public ExperienceAdvertPageInfo pageInfo;
    public AdTracker adTracker;
    /** Seconds of the app's use the reward asks for. */
    public int duration;
    /** The page is loaded; what waits for it is in pendingActions. */
    public boolean ready;
    public final List<Runnable> pendingActions = new ArrayList<>();
    /** The reward is got: the page may be left. */
    public boolean allowExit;
    /** 0 once the user swiped up to the guide. */
    public int swipeState = -1;
    private long experienceStart = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        advertInfo = getIntent().getParcelableExtra("data");
        // The tracker is obtained by the ad's ids and package. This page hears its download events
        // until onDestroy removes the listener.
        adTracker = AdTracker.obtain(this, advertInfo.adId, advertInfo.logId, advertInfo.packageName);
        adTracker.addListener(this);
        // The page is asked for at once. Until it arrives, pageInfo stays null and STEP_TASK asks
        // for it again instead of acting.
        loadPage();
    }

    private void loadPage() {
        ExperienceRequest.requestPage(advertInfo.logId, new ApiCallback<ExperienceAdvertPageInfo>() {
            @Override
            public void onSuccess(ExperienceAdvertPageInfo data) {
                onPageLoaded(data);
            }
        });
    }

    /**
     * ready is set before the waiting actions run, so they see a loaded page. Each action runs
     * once, in the order it was added.
     */
    public void onPageLoaded(ExperienceAdvertPageInfo pageInfo) {
        this.pageInfo = pageInfo;
        duration = pageInfo.getDuration();
        ready = true;
        for (Runnable action : pendingActions) action.run();
        pendingActions.clear();
    }

    /** The page did not load: it is asked for again. */
    public void handleNoPageInfo() {
        loadPage();
    }

    public AdReward getReward() {
        // The reward is worked out anew from the ad's reward data on each call.
        return RewardMapStore.getReward(advertInfo.rewardMap, advertInfo.rewardConfig, advertInfo.icpmOne, 1, advertInfo.isMultipleReward());
    }

    /** The dialog that asks a leaving user to stay. */
    public abstract BaseDialog createDialogFactory();

    /** The button shows that the app is opening (finished false), then its own text again. */
    public abstract void refreshButtonText(boolean finished);

    /** The page's first state: the button with its own text. */
    public void initPageState() {
        refreshButtonText(true);
    }

    /**
     * Only STEP_ASK_EXIT and STEP_TASK act; any other step does nothing.
     */
    public void goToStep(int step) {
        if (step == STEP_ASK_EXIT) {
            if (allowExit) finish();
            else createDialogFactory().show();
        } else if (step == STEP_TASK) {
            // With no page yet, it is only requested again; the task step is not retried, so the
            // user has to ask again.
            if (pageInfo == null) {
                handleNoPageInfo();
                return;
            }
            // At the experience stage the clock starts before the tracker opens the app. onStart
            // measures from it when the user comes back.
            if (adTracker.isExperience()) {
                // elapsedRealtime keeps counting through deep sleep and ignores wall-clock
                // changes, so the measured time cannot jump.
                experienceStart = SystemClock.elapsedRealtime();
                refreshButtonText(false);
            }
            adTracker.next(pageInfo.getDownloadUrl());
        }
    }

    /** A dialog closed with the step the user chose. */
    public void onDialogDismissed(int action) {
        goToStep(action);
    }

    /** The app is installed (the broadcast AdTracker.DOWNLOAD_COMPLETE): its experience is next. */
    public void onInstallComplete(String packageName) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only a return from the experience is checked; any other start does nothing here.
        if (experienceStart < 0) return;
        // The time is counted in whole seconds, rounded down: 59.9 s is sent as 59.
        long seconds = (SystemClock.elapsedRealtime() - experienceStart) / 1000;
        // It is cleared before the request, so a second onStart does not check the same visit
        // twice.
        experienceStart = -1;
        refreshButtonText(true);
        ExperienceRequest.check(advertInfo.logId, seconds, new ApiCallback<ExperienceCheckResult>() {
            @Override
            public void onSuccess(ExperienceCheckResult result) {
                // A check that is too short only shows the server's tip. experienceStart is
                // already cleared, so the user must open the app again.
                if (result.isResult()) onCheckResult(result);
                else ToastUtils.show(result.getTips());
            }
        });
    }

    /** The experience was long enough: the app hears of the reward and the page may be left. */
    public void onCheckResult(ExperienceCheckResult result) {
        // From now on STEP_ASK_EXIT finishes the page instead of showing the dialog.
        allowExit = true;
        SdkHolder.Holder.INSTANCE.verifyReward(advertInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This stops the tracker's events from reaching a destroyed page.
        adTracker.removeListener(this);
    }
}
