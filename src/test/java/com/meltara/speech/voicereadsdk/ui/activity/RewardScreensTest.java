/*
 * Drives the multiple-reward external page, its guide and the style-3 app info screen under
 * Robolectric. Setup clears the server's recorded calls and empties AdTracker.TRACKERS. It also
 * resets the SDK through JsBridgeTest, so download or install state from one test doesn't leak
 * into the next; teardown drops the global reward listener. Tests open screens by name and ad
 * logId through Run.voice, or build one directly. They then act through clicks, back presses, raw
 * touch events, broadcasts and lifecycle steps, and check views, dialogs, started intents and the
 * requests recorded by the server. The install helper both installs the demo game and broadcasts
 * PACKAGE_ADDED, because the page moves on when the broadcast arrives.
 */
package com.meltara.speech.voicereadsdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cocos.game.Run;
import com.google.gson.JsonObject;
import com.meltara.speech.dialog.ProgressDialog;
import com.meltara.speech.dialog.QuitDialog;
import com.meltara.speech.dialog.RewardDialog;
import com.meltara.speech.net.ApiManager;
import com.meltara.speech.sdk.SdkHolder;
import com.meltara.speech.v0.AdTracker;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.bridge.JsBridgeTest;
import speechserver.SpeechServer;

/** The reward landing page, its guide and the app info page, opened as Run opens them, on the stand-in ad service's app ads. */
@RunWith(RobolectricTestRunner.class)
public class RewardScreensTest {
    /**
     * Screen names passed to Run.voice. PAGE is also what the page_show event reports as its page.
     */
    private static final String PAGE = "SpeechVoiceMultipleRewardExternalActivity";
    private static final String GUIDE = "SpeechVoiceMultipleRewardExternalGuideActivity";
    private final SpeechServer server = Run.SPEECH;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() throws Exception {
        server.reset();
        Run.playsVideos();
        // Trackers persist between openings. A second page for the same ad would otherwise pick up
        // the earlier download state, which is why the auto-play test clears them between its two
        // openings.
        AdTracker.TRACKERS.clear();
        JsBridgeTest.resetSdk();
    }

    @After
    public void noListener() {
        SdkHolder.Holder.INSTANCE.voiceAdListener = null;
    }

    private static SpeechVoiceMultipleRewardExternalActivity page(String logId) throws Exception {
        return (SpeechVoiceMultipleRewardExternalActivity) Run.voice(PAGE, logId);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * The newest entry in Run.started is the last intent started; this fails if nothing has been
     * started yet.
     */
    private static Intent lastStarted() {
        return Run.started.get(Run.started.size() - 1);
    }

    /** The demo game gets installed: the system says so. */
    private void install() {
        JsBridgeTest.installGame(app, 1000);
        // The package URI names the game, and settle lets the page's receiver run before the
        // caller asserts.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + JsBridgeTest.GAME)));
        Run.settle();
    }

    @Test
    public void pageShowsTheAppTheRewardAndTheTips() throws Exception {
        SpeechVoiceMultipleRewardExternalActivity page = page("exp-1");
        assertEquals("Demo Game ...", page.appNameView.getText().toString());
        assertNotNull(page.iconView.getDrawable());
        assertEquals("+100", page.rewardCountView.getText().toString()); // 50 a reward, twice as a multiple reward
        assertEquals("金币", page.rewardNameView.getText().toString());
        assertEquals("下载体验领100金币", page.downloadButton.getText().toString());
        assertEquals("下载并体验30秒即可领取", page.tip1View.getText().toString());
        assertEquals(View.GONE, page.tip2Layout.getVisibility());
        assertEquals("需打开应用体验30秒", page.pendingView.getText().toString());
        // Three people icons are shown.
        assertEquals(3, page.peopleIconLayout.getChildCount());
        // no description: the recommendation shows in its place
        assertEquals(View.VISIBLE, page.recommendLayout.getVisibility());
        assertEquals(2, page.recommendImagesLayout.getChildCount());
        // The first recorded event named ad_page is picked; its params carry taskType as the
        // string "2".
        JsonObject shown = server.calls("event").stream().filter(e -> e.get("event").getAsString().equals("ad_page")).findFirst().get();
        assertEquals("2", shown.getAsJsonObject("params").get("taskType").getAsString());
        assertEquals("exp-1", server.calls("ad/experience").get(0).get("logId").getAsString());
        // Opening the page sends the ad's logId and tagId to ad/experience.
        assertEquals("t-exp", server.calls("ad/experience").get(0).get("tagId").getAsString());

        // exp-2 has a description, so the recommendation stays hidden, and its reward is the
        // non-integer 1.5.
        page = page("exp-2");
        assertEquals("经典消除，越玩越上头", page.introduceView.getText().toString());
        assertEquals(View.GONE, page.recommendLayout.getVisibility());
        assertEquals("+1.5", page.rewardCountView.getText().toString());
    }

    @Test
    public void entranceDialogShowsTheRewardThenHandsItToThePage() throws Exception {
        ApiManager api = ApiManager.SingletonHolder.INSTANCE;
        // Builds the intent by hand, with ad detail fetched synchronously through ApiManager's
        // service. Run isn't used, so the entrance dialog is still showing when setup returns.
        Intent intent = new Intent(app, SpeechVoiceMultipleRewardExternalActivity.class).putExtra("data",
                api.apiService.getAdDetail(api.buildRequestBody(Collections.singletonMap("logId", "exp-2"))).execute().body().data);
        SpeechVoiceMultipleRewardExternalActivity page = Robolectric.buildActivity(SpeechVoiceMultipleRewardExternalActivity.class, intent).setup().get();
        RewardDialog dialog = (RewardDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("+1.5元", dialog.rewardTextView.getText().toString());
        // Until the dialog hands the reward over, the count reads +0 and the task info is fully
        // transparent. Settle runs the animations and closes the dialog.
        assertEquals("+0", page.rewardCountView.getText().toString());
        assertEquals(0f, page.taskInfoLayout.getAlpha(), 0);

        Run.settle();
        assertFalse(dialog.isShowing());
        assertEquals("+1.5", page.rewardCountView.getText().toString());
        assertEquals(1f, page.taskInfoLayout.getAlpha(), 0);
        // the page may be closed once its close countdown (a second) has run
        assertTrue(page.closeImage.countDownFinished);
        assertEquals(View.VISIBLE, page.closeImage.getVisibility());
    }

    @Test
    public void downloadShowsProgressOnTheButtonAndTheDialogsSteps() throws Exception {
        SpeechVoiceMultipleRewardExternalActivity page = page("exp-1");
        List<String> texts = new ArrayList<>();
        // The watcher records every text the button passes through, because the progress texts are
        // replaced before the test can read them.
        page.downloadButton.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                texts.add(s.toString());
            }
        });
        page.downloadButton.performClick();
        // The click starts the download at once; settle then runs it to completion.
        assertTrue(page.adTracker.isDownloading());
        Run.settle();
        assertTrue(texts.contains("100% 加速领奖中...")); // read as HTML: the spaces are one
        // done: the installer is open on the APK, the button has its text back, the dialog is at the install step
        assertEquals("application/vnd.android.package-archive", lastStarted().getType());
        assertEquals("下载体验领100金币", page.downloadButton.getText().toString());
        assertTrue(page.adTracker.isInstalling());
        assertEquals("安装完成即可体验", page.tip2View.getText().toString());
        ProgressDialog dialog = page.progressDialog;
        assertTrue(dialog.isShowing());
        // Step 1 is the install step; after the install broadcast the dialog moves to step 2, the
        // experience.
        assertEquals(1, dialog.step);
        assertEquals("立即安装", text(dialog, R.id.xlx_voice_tv_action));
    }

    @Test
    public void installCompleteMovesOnToTheExperience() throws Exception {
        SpeechVoiceMultipleRewardExternalActivity page = page("exp-2");
        // A download-complete broadcast for another package is ignored, so no progress dialog is
        // created.
        app.sendBroadcast(new Intent(AdTracker.DOWNLOAD_COMPLETE).putExtra("packageName", "com.other.app"));
        Run.settle();
        assertNull(page.progressDialog);

        install();
        assertTrue(page.adTracker.isExperience());
        assertEquals("体验20秒即可领取", page.tip2View.getText().toString());
        assertTrue(page.progressDialog.isShowing());
        assertEquals(2, page.progressDialog.step);
        Run.click("去体验");
        // The experience button launches the installed game, and the page button shows an opening
        // state.
        assertEquals(JsBridgeTest.GAME, lastStarted().getComponent().getPackageName());
        assertEquals("正在打开中...", page.downloadButton.getText().toString());
    }

    @Test
    public void experienceLongEnoughEarnsTheRewardAShortOneIsToldWhy() throws Exception {
        List<String> verified = new ArrayList<>();
        SdkHolder.Holder.INSTANCE.voiceAdListener = new VoiceAdListener() {
            public void onRewardVerify(String logId, float rewardCount, int times, boolean multiple) {
                verified.add(logId + " " + rewardCount);
            }

            public void onSkippedVideo() {
            }
        };
        // The game is installed before the page opens, so the download button goes straight to
        // launching it.
        JsBridgeTest.installGame(app, 1000);
        SpeechVoiceMultipleRewardExternalActivity page = page("exp-2");
        // Two rounds. The first spends 5 s away, below the 20 s required, so it gets a toast and
        // no reward; the second spends 25 s and is verified. idleFor advances the main looper
        // clock while the page is stopped.
        for (int seconds : new int[]{5, 25}) {
            page.downloadButton.performClick();
            Run.controller.pause().stop();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
            Run.controller.restart().start().resume();
            Run.settle();
            if (seconds == 5) {
                assertEquals("体验不足20秒，请再体验一会儿", ShadowToast.getTextOfLatestToast());
                assertTrue(verified.isEmpty());
            }
        }
        assertEquals(List.of("open-802 1.5"), verified);
        // Index 1 is the second experience check, the 25 s round.
        assertEquals(25, server.calls("experience/check").get(1).get("seconds").getAsInt());
        // After verification the progress reaches 20, the page allows exit and the button offers
        // to claim 1.5 yuan.
        assertEquals(20, page.progressDialog.progressValue);
        assertEquals("下载", page.progressDialog.step1TitleView.getText().toString());
        assertTrue(page.allowExit);
        assertEquals("立即领取1.5元", page.downloadButton.getText().toString());
    }

    @Test
    public void autoPlayCountsDownThenDownloadsUnlessUnticked() throws Exception {
        SpeechVoiceMultipleRewardExternalActivity page = page("exp-1");
        assertEquals(View.VISIBLE, page.autoPlayLayout.getVisibility());
        assertEquals(View.GONE, page.rewardPeopleLayout.getVisibility());
        // The pattern accepts any count from 1 to 5, since the countdown may already have ticked.
        assertTrue(page.autoPlayView.getText().toString().matches("[1-5]秒后自动下载"));
        Run.settle();
        assertTrue(page.autoTriggered);
        assertEquals(View.GONE, page.autoPlayLayout.getVisibility());
        assertEquals("application/vnd.android.package-archive", lastStarted().getType());

        // Cleared so the second page starts with a fresh tracker. Unticking then stops the auto
        // download: the status stays 0 and the people layout shows instead.
        AdTracker.TRACKERS.clear();
        page = page("exp-1");
        page.autoPlayCheckBox.setChecked(false);
        Run.settle();
        assertFalse(page.autoTriggered);
        assertEquals(0, page.adTracker.status);
        assertEquals(View.VISIBLE, page.rewardPeopleLayout.getVisibility());
    }

    @Test
    public void quitDialogFollowsTheTaskDownloadInstallExperience() throws Exception {
        SpeechVoiceMultipleRewardExternalActivity page = page("exp-2");
        // Back shows a QuitDialog whose mode follows the task: 0 before and during the download, 1
        // while installing, 2 during the experience.
        page.onBackPressed();
        QuitDialog dialog = (QuitDialog) ShadowDialog.getLatestDialog();
        assertEquals(0, dialog.mode);
        assertEquals("下载只需几秒", text(dialog, R.id.xlx_voice_tv_tip));
        assertEquals("继续下载", dialog.actionButton.getText().toString());
        assertEquals("离开将失去1.5元", text(dialog, R.id.xlx_voice_tv_content));
        assertEquals("1.5", text(dialog, R.id.xlx_voice_tv_reward_count));
        // cancelled, the page shows again
        dialog.cancel();
        Run.settle();
        assertEquals(PAGE, server.calls("event").stream().filter(e -> e.get("event").getAsString().equals("page_show"))
                .findFirst().get().getAsJsonObject("params").get("page").getAsString());

        page.downloadButton.performClick(); // downloading
        page.onBackPressed();
        assertEquals(0, ((QuitDialog) ShadowDialog.getLatestDialog()).mode);
        // The quit dialog is dismissed, and settle then lets the download finish and reach the
        // install step.
        ShadowDialog.getLatestDialog().dismiss();
        Run.settle(); // installing
        // The progress dialog is closed first, so the next back press opens a new quit dialog to
        // be read as the latest one.
        page.progressDialog.dismiss();
        page.onBackPressed();
        dialog = (QuitDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, dialog.mode);
        assertEquals("安装后即可体验", text(dialog, R.id.xlx_voice_tv_tip));
        assertEquals("立即安装", dialog.actionButton.getText().toString());
        Run.click("立即安装");
        assertEquals("application/vnd.android.package-archive", lastStarted().getType());
        // The install action starts the installer and marks an install as pending.
        assertTrue(page.installPending);

        install();
        page.progressDialog.dismiss();
        page.onBackPressed();
        dialog = (QuitDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, dialog.mode);
        assertEquals("再体验20秒即可领取", text(dialog, R.id.xlx_voice_tv_tip));
        Run.click("离开");
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageThatDidNotLoadIsAskedForAgainOnBack() throws Exception {
        // A live ad has no experience page: pageInfo stays null and the button shows a generic
        // label. Back shows a tip and asks for the page again, which makes two experience/page
        // calls.
        SpeechVoiceMultipleRewardExternalActivity page = page("live-1"); // a live ad: no experience page
        assertNull(page.pageInfo);
        assertEquals("体验领奖励", page.downloadButton.getText().toString());
        page.onBackPressed();
        assertEquals("马上就可以获得奖励啦~~", text(ShadowDialog.getLatestDialog(), R.id.xlx_voice_tv_tip));
        Run.settle();
        assertEquals(2, server.calls("experience/page").size());
    }

    @Test
    public void swipeUpOpensTheGuideWhereThePageAllowsIt() throws Exception {
        SpeechVoiceMultipleRewardExternalActivity page = page("exp-2"); // swipe up is off
        swipe(page, 800, 500);
        Run.settle();
        // Swipe up is off for exp-2, so the page stays the current screen.
        assertEquals(page, Run.controller.get());

        page = page("exp-1");
        assertEquals("上滑查看领奖攻略", page.loadMoreView.getText().toString());
        swipe(page, 800, 500);
        Run.settle();
        SpeechVoiceMultipleRewardExternalGuideActivity guide = (SpeechVoiceMultipleRewardExternalGuideActivity) Run.controller.get();
        // After the guide opens, the swipe state returns to 0, and the guide gets a guide video
        // source for this ad.
        assertEquals(0, page.swipeState);
        assertTrue(guide.pageInfo.getPageTextConfig().getGuideSrc().endsWith("/video/guide-701.mp4"));
    }

    /**
     * Sends only a down and a move 50 ms apart, with no up, straight to onTouchEvent; a smaller
     * toY makes an upward swipe, a larger one a downward swipe.
     */
    private static void swipe(android.app.Activity activity, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, fromY, 0));
        activity.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 300, toY, 0));
    }

    @Test
    public void guidePlaysItsVideoOrGifAndClosesOnSwipeDownOrBack() throws Exception {
        SpeechVoiceMultipleRewardExternalGuideActivity guide = (SpeechVoiceMultipleRewardExternalGuideActivity) Run.voice(GUIDE, "exp-1");
        // exp-1's guide plays a video, and a 300 px downward swipe finishes it.
        assertTrue(guide.videoPlayer.isPlaying());
        assertEquals("下滑返回", ((TextView) guide.findViewById(R.id.xlx_voice_tv_swipe_tip)).getText().toString());
        swipe(guide, 300, 600);
        assertTrue(guide.isFinishing());

        // exp-2's guide has no video: the video frame is hidden and an image is shown, and back
        // finishes the screen.
        guide = (SpeechVoiceMultipleRewardExternalGuideActivity) Run.voice(GUIDE, "exp-2");
        assertEquals(View.GONE, guide.findViewById(R.id.xlx_voice_ratio_frame).getVisibility());
        assertNotNull(((android.widget.ImageView) guide.findViewById(R.id.xlx_voice_iv_image)).getDrawable());
        guide.onBackPressed();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void appInfoShowsTheAppWithItsTagsAndNoListWithoutTags() throws Exception {
        SpeechVoiceAppInfoStyle3Activity info = (SpeechVoiceAppInfoStyle3Activity) Run.voice("SpeechVoiceAppInfoStyle3Activity", "exp-1");
        assertEquals("Demo Game", info.appNameView.getText().toString());
        assertEquals("轻松消除，休闲益智", info.introduceView.getText().toString());
        // exp-1 has three tags, so the list shows them. exp-2 has none, so the list is hidden and
        // never gets an adapter.
        assertEquals(View.VISIBLE, info.tagRecyclerView.getVisibility());
        assertEquals(3, info.tagRecyclerView.getAdapter().getItemCount());

        info = (SpeechVoiceAppInfoStyle3Activity) Run.voice("SpeechVoiceAppInfoStyle3Activity", "exp-2");
        assertEquals(View.GONE, info.tagRecyclerView.getVisibility());
        assertNull(info.tagRecyclerView.getAdapter());
    }
}
