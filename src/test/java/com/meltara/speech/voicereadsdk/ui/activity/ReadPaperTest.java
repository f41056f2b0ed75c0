/*
 * Drives the read-paper landing screen and its guide screens under Robolectric, checking what the
 * user sees, which screens start and which requests reach the SpeechServer recorder. Each test
 * opens a screen for an ad logId through Run. It then clicks, touches or cycles the lifecycle, and
 * asserts on views, dialogs, started intents and the recorded calls. Setup clears the recorder and
 * installs a VoiceAdListener that appends every reward verification to rewards, so a test can
 * compare the exact callbacks. Teardown removes that global listener. The helpers work on the
 * activity and controller kept by the latest open, so open has to run before touch, comeBack or
 * any read of landing's fields.
 */
package com.meltara.speech.voicereadsdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cocos.game.Run;
import com.google.gson.JsonObject;
import com.meltara.speech.b.RewardMapStore;
import com.meltara.speech.d0.PopupDialog;
import com.meltara.speech.d0.RewardDialog;
import com.meltara.speech.d0.RewardSuccessDialog;
import com.meltara.speech.sdk.SdkHolder;
import com.meltara.speech.voicereadsdk.bean.resp.AdvertRead;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import speechserver.SpeechServer;

/** The read-paper task (SpeechVoiceReadPaperLandingActivity) and its guide pages, opened as Run opens them, on the stand-in's read ads. */
@RunWith(RobolectricTestRunner.class)
public class ReadPaperTest {
    /**
     * Run.SPEECH is one shared instance, so its recorded calls would carry over between tests
     * without the reset in setup.
     */
    private final SpeechServer server = Run.SPEECH;
    /**
     * Each entry joins logId, rewardCount, times and multiple with spaces; the float count prints
     * with a decimal, so a reward of 50 appears as "50.0".
     */
    private final List<String> rewards = new ArrayList<>();
    private SpeechVoiceReadPaperLandingActivity landing;
    private ActivityController<? extends Activity> controller;

    @Before
    public void reset() {
        // After clearing, index 0 of server.calls(...) is the first request made by the current
        // test.
        server.reset();
        Run.playsVideos();
        // The listener lives on a process-wide singleton, so every test sets its own and it must
        // be cleared afterwards.
        SdkHolder.Holder.INSTANCE.voiceAdListener = new VoiceAdListener() {
            @Override
            public void onRewardVerify(String logId, float rewardCount, int times, boolean multiple) {
                rewards.add(logId + " " + rewardCount + " " + times + " " + multiple);
            }

            @Override
            public void onSkippedVideo() {
            }
        };
    }

    @After
    public void dropListener() {
        // Without this, a later test could still append to this instance's rewards list through
        // the singleton.
        SdkHolder.Holder.INSTANCE.voiceAdListener = null;
    }

    /** Opens the task of this ad; the intro (five seconds) has run. */
    private void open(String logId) throws Exception {
        // The controller is copied right away because a later Run.voice call points Run.controller
        // at the newer screen, as the failure test shows when it reads the guide from it.
        landing = (SpeechVoiceReadPaperLandingActivity) Run.voice("SpeechVoiceReadPaperLandingActivity", logId);
        controller = Run.controller;
    }

    /** The user reads the page (fetches it as the browser or web page would). */
    private static void read(String url) throws Exception {
        // Fetching the page URL sends the request to the server, which later reports the read as
        // done when the return check runs.
        try (InputStream in = new URL(url).openStream()) {
            // The body is drained so the whole request finishes before the test moves on.
            in.readAllBytes();
        }
    }

    /** The user leaves the task for the page and comes back to it. */
    private void comeBack() {
        // Pause and stop, then restart and resume, imitate leaving for the page and coming back;
        // the landing screen's return check runs on this path.
        controller.pause().stop();
        controller.restart().resume();
        // Runs the queued work, such as the check response, dialogs and their timers, so
        // assertions see the settled screen.
        Run.settle();
    }

    private void touch(int action, float x, float y) {
        // Down time and event time are both now, with no meta state. Events go through
        // dispatchTouchEvent, so the activity's whole touch routing, including the swipe layout,
        // sees them.
        long now = SystemClock.uptimeMillis();
        landing.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void showsTheTaskWithItsRewardAnimationAndRules() throws Exception {
        open("read-1");
        // Index 0 is the first dialog shown in this test: the entrance reward dialog, which has
        // already closed by the time open returns.
        RewardDialog entrance = (RewardDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("50金币", entrance.rewardInfoText.getText().toString());
        assertFalse(entrance.isShowing());
        // the reward flew to the page and counted up to the full amount, then the card slid in and the hints show
        assertEquals("+50金币", landing.rewardText.getText().toString());
        assertTrue(landing.slideAnimationFinished);
        assertEquals(View.VISIBLE, landing.swipeLayout.getVisibility());
        assertEquals(View.VISIBLE, landing.goReadClickGuide.getVisibility());

        assertEquals("Daily News", landing.adNameText.getText().toString());
        assertEquals("打开文章阅读满30秒", landing.conditionText.getText().toString());
        assertEquals("去阅读", landing.goReadButton.getText().toString());
        assertEquals(4, landing.requireList.getAdapter().getItemCount()); // the title and three rules
        // Opening the task reports the ad's logId to ad/experience.
        assertEquals("read-1", server.calls("ad/experience").get(0).get("logId").getAsString());
    }

    /** Keeps what the screens ask the system about their translucency, which Robolectric doesn't keep. */
    @Implements(Activity.class)
    public static class Translucency extends ShadowActivity {
        /**
         * Records each requested translucency value in call order, so a test can assert the exact
         * sequence.
         */
        static final List<Boolean> asked = new ArrayList<>();

        @Implementation
        protected boolean setTranslucent(boolean translucent) {
            asked.add(translucent);
            // Reports success to the caller without doing the platform work.
            return true;
        }
    }

    @Test
    @Config(shadows = Translucency.class)
    public void goReadUploadsTheStartCopiesTheTextAndOpensThePageByOpenType() throws Exception {
        open("read-1");
        Run.click("去阅读");
        JsonObject start = server.calls("read/start").get(0);
        assertEquals("read-1", start.get("logId").getAsString());
        // A value of 1 marks the start as coming from the go-read button.
        assertEquals(1, start.get("isClickGoReadBtn").getAsInt());
        ClipboardManager clipboard = (ClipboardManager) landing.getSystemService(Context.CLIPBOARD_SERVICE);
        // Go-read puts the ad's text on the clipboard.
        assertEquals("每日新闻", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent page = Run.lastStarted();
        assertEquals(SpeechWebViewActivity.class.getName(), page.getComponent().getClassName());
        // Open type 0 starts SpeechWebViewActivity with the page URL as the "url" extra.
        assertEquals(server.base + "/page/read-1.html", page.getStringExtra("url"));
        // the page covers the task as a browser does, so the task restarts (and checks) on return
        assertEquals(List.of(false), Translucency.asked);
        // a half-screen sheet (the goods over a live page) leaves the screen under it seen
        SpeechWebViewActivity.start(landing, page.getStringExtra("url"), page.getParcelableExtra("data"), "", "", true, "", 0.7f);
        Run.lastStarted();
        assertEquals(List.of(false), Translucency.asked);

        open("read-2"); // open type 1: the app that handles the link
        Run.click("去阅读");
        page = Run.lastStarted();
        // read-2 uses ACTION_VIEW with the page as data, so whichever app handles the link opens
        // it.
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(server.base + "/page/read-2.html", page.getDataString());
        // The flag is checked by bit mask because the intent may carry other flags as well.
        assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aReadDoneOnReturnVerifiesTheRewardAndShowsTheSuccess() throws Exception {
        open("read-1");
        Run.click("去阅读");
        read(Run.lastStarted().getStringExtra("url"));
        comeBack();
        // The first check reports 0 earlier reads.
        assertEquals(0, server.calls("read/check").get(0).get("historyReadTimes").getAsInt());
        // The verification reports open-701, not the ad's read-1, with 50.0 coins, times 1 and
        // multiple false.
        assertEquals(List.of("open-701 50.0 1 false"), rewards);
        RewardSuccessDialog success = (RewardSuccessDialog) ShadowDialog.getLatestDialog();
        assertEquals("恭喜完成阅读", success.titleText.getText().toString());
        assertEquals("50金币", success.rewardInfoText.getText().toString());
        assertFalse(success.isShowing()); // closed after its three seconds
        // Once verified, the reward-obtained tag is hidden.
        assertEquals(View.INVISIBLE, landing.rewardObtainTag.getVisibility());
        // verified: a later return checks no more
        comeBack();
        // There is still only one check call, so a verified task skips the check on later returns.
        assertEquals(1, server.calls("read/check").size());
    }

    @Test
    public void aReadNotDoneOpensTheFailureGuideWhoseRetryReadsAgainOrToasts() throws Exception {
        open("read-1");
        Run.click("去阅读");
        Run.lastStarted();
        comeBack(); // without reading
        assertTrue(rewards.isEmpty());
        Intent failure = Run.lastStarted();
        assertEquals(SpeechVoiceReadPaperGuideFailureActivity.class.getName(), failure.getComponent().getClassName());
        // The failure guide opens in display mode 2 and carries the AdvertRead whose requirement
        // text it shows.
        assertEquals(2, failure.getIntExtra("extra_display_mode", 0));
        AdvertRead read = failure.getParcelableExtra("extra_advert_read");
        assertEquals("文章还没读完，再读30秒", read.getRequireContent());
        SpeechVoiceReadPaperGuideFailureActivity guide = (SpeechVoiceReadPaperGuideFailureActivity) Run.controller.get();
        assertEquals("文章还没读完，再读30秒", ((TextView) guide.findViewById(com.meltara.speech.voicereadsdk.R.id.xlx_voice_tv_failure)).getText().toString());
        // After the failure, the landing button changes from its go-read label to the continue
        // label.
        assertEquals("继续阅读", landing.goReadButton.getText().toString());

        // The retry button finishes the guide. Its result is then handed to the landing screen
        // with receiveResult, and settle lets the second start run.
        Run.click("重新阅读");
        assertTrue(guide.isFinishing());
        shadowOf(landing).receiveResult(failure, shadowOf(guide).getResultCode(), null);
        Run.settle();
        // The retry produces a second read/start, again flagged as a button click, and reopens the
        // same page URL.
        assertEquals(2, server.calls("read/start").size());
        assertEquals(1, server.calls("read/start").get(1).get("isClickGoReadBtn").getAsInt());
        assertEquals(server.base + "/page/read-1.html", Run.lastStarted().getStringExtra("url"));

        // read-2 needs two reads, so one read followed by a return shows a toast instead of the
        // failure guide.
        open("read-2"); // tells by a toast: one of two reads done
        Run.click("去阅读");
        read(Run.lastStarted().getDataString());
        comeBack();
        assertEquals("还需再读1章", ShadowToast.getTextOfLatestToast());
        // back again with no new read and no go-read: nothing to tell
        int toasts = ShadowToast.shownToastCount();
        comeBack();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void swipingUpOpensTheGuide() throws Exception {
        open("read-1");
        // x is the horizontal centre of the swipe layout. y is 20 px above the bottom of the decor
        // view, and the move goes 200 px up from there.
        float x = landing.swipeLayout.getWidth() / 2f + landing.swipeLayout.getLeft();
        float y = landing.getWindow().getDecorView().getHeight() - 20;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x, y - 200);
        touch(MotionEvent.ACTION_UP, x, y - 200);
        Intent intent = Run.lastStarted();
        assertEquals(SpeechVoiceReadPaperGuideActivity.class.getName(), intent.getComponent().getClassName());
        SpeechVoiceReadPaperGuideActivity guide = (SpeechVoiceReadPaperGuideActivity) Run.controller.get();
        // The guide lists two strategy rows.
        assertEquals(2, ((android.view.ViewGroup) guide.findViewById(com.meltara.speech.voicereadsdk.R.id.xlx_voice_ll_strategies)).getChildCount());
        Run.click("我知道了");
        assertTrue(guide.isFinishing());
    }

    @Test
    public void theStateSurvivesARecreate() throws Exception {
        open("read-1");
        Run.click("去阅读");
        // The current store is kept so the test can check that the recreated screen restores this
        // same instance.
        RewardMapStore store = RewardMapStore.instance;
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // Replacing the singleton imitates a new process that has lost the in-memory store.
        RewardMapStore.instance = new RewardMapStore(); // the process was gone
        // Setting up with the saved bundle must bring back startExperience as 1, the original
        // store and the same reward object.
        SpeechVoiceReadPaperLandingActivity again = Robolectric.buildActivity(SpeechVoiceReadPaperLandingActivity.class,
                landing.getIntent()).setup(state).get();
        assertEquals(1, again.startExperience);
        assertSame(store, RewardMapStore.instance);
        assertSame(landing.reward, again.reward);
    }

    @Test
    public void aTapReachesGoReadWhileTheSwipeHintIsHidden() throws Exception {
        open("read-1");
        // With the swipe hint gone, nothing covers the button, so the tap must reach it and start
        // exactly one read.
        landing.swipeLayout.setVisibility(View.GONE);
        int[] at = new int[2];
        // Window coordinates plus half the size give the button's centre, matching the coordinates
        // the dispatched events use.
        landing.goReadButton.getLocationInWindow(at);
        float x = at[0] + landing.goReadButton.getWidth() / 2f;
        float y = at[1] + landing.goReadButton.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        Run.settle();
        assertEquals(1, server.calls("read/start").size());
    }

    @Test
    public void goReadAfterAFailedUploadUploadsAgain() throws Exception {
        open("read-1");
        // This logId makes the service fail the upload. After the failure, with the real logId
        // back, a second click must upload again, giving two starts.
        landing.adDetail.logId = "read-none"; // the service fails the upload
        Run.click("去阅读");
        landing.adDetail.logId = "read-1";
        Run.click("去阅读");
        assertEquals(2, server.calls("read/start").size());
    }

    @Test
    public void closingBeforeTheRewardAsksToStayAndAfterItCloses() throws Exception {
        open("read-1");
        // Before the reward is verified, closing shows a popup. Its continue button starts the
        // read, and its give-up button finishes the screen.
        landing.closeButton.performClick();
        PopupDialog popup = (PopupDialog) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        Run.click("继续阅读");
        assertEquals(1, server.calls("read/start").size());

        open("read-1");
        landing.closeButton.performClick();
        Run.click("放弃奖励");
        assertTrue(landing.isFinishing());

        open("read-1");
        // With the reward already verified, close finishes the screen without a popup.
        landing.rewardVerified = true;
        landing.closeButton.performClick();
        assertTrue(landing.isFinishing());
    }

    @Test
    public void aPageNoAppOpensToldByTheTipAndTheAppIsOpened() throws Exception {
        open("read-2");
        // With activity checking on, starting an intent that nothing resolves fails, so read-2's
        // view intent has no handler. Registering a launcher activity for the reader package gives
        // the fallback a target.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName reader = new ComponentName("com.example.novel", "com.example.novel.Main");
        shadowOf(landing.getPackageManager()).addActivityIfNotPresent(reader);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(landing.getPackageManager()).addIntentFilterForActivity(reader, launcher);
        Run.click("去阅读");
        assertEquals("请先安装小说App", ShadowToast.getTextOfLatestToast());
        // After the tip toast, the launcher intent of the registered app is the last one started.
        assertEquals("com.example.novel", Run.lastStarted().getComponent().getPackageName());
    }
}
