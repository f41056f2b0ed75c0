/*
 * Drives the interactive video screen under Robolectric: each test opens it through Run with a log
 * id and optional extras, moves time forward on the main looper, and checks views, dialogs, toasts
 * and the requests the SpeechServer recorded. Before each test the server is reset and a listener
 * is installed that writes reward and skip callbacks into told as plain strings. Every controller
 * open creates goes into opened, so close can tear down any screen still alive. The helpers turn
 * looper time (play, playTo), a vertical swipe (drag) and a drawn pixel (boxColor) into single
 * calls, and events lists the reported event names in call order.
 */
package com.meltara.speech.voicereadsdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.cocos.game.Run;
import com.google.gson.JsonObject;
import com.meltara.speech.dialog.QuestionDialog;
import com.meltara.speech.dialog.QuitDialog;
import com.meltara.speech.fragment.AppFragment;
import com.meltara.speech.fragment.ClockFragment;
import com.meltara.speech.fragment.H5DownloadFragment;
import com.meltara.speech.fragment.H5Fragment;
import com.meltara.speech.net.ApiManager;
import com.meltara.speech.sdk.SdkHolder;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.OverPageResult;
import com.meltara.speech.voicereadsdk.bean.resp.SingleAdDetailResult;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdListener;
import com.meltara.speech.voicereadsdk.ui.activity.interact.VideoInteractActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import speechserver.SpeechServer;

/** The interactive video, opened as Run opens it, on the stand-in ad service's interactive ads (interact-1, -3, -4, -5 by page type). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InteractVideoTest {
    /**
     * Screen name handed to Run.voice by every open in this class.
     */
    private static final String SCREEN = "interact.VideoInteractActivity";
    /**
     * Run.SPEECH is one shared instance, so calls recorded by one test stay in it until reset
     * clears them.
     */
    private final SpeechServer server = Run.SPEECH;
    /**
     * Listener callbacks in arrival order, as "reward logId count times multiple" or "skipped", so
     * tests can compare them as strings.
     */
    private final List<String> told = new ArrayList<>();
    /**
     * Every controller open created, including screens a test already left; close only destroys
     * the ones not yet destroyed.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void reset() {
        // The server is cleared before the screen is opened, so the first calls a test reads are
        // the ones this screen made.
        server.reset();
        Run.playsVideos();
        // The listener sits on the shared SdkHolder singleton, so close must null it or a later
        // test would keep writing into this instance's told list.
        SdkHolder.Holder.INSTANCE.voiceAdListener = new VoiceAdListener() {
            @Override
            public void onRewardVerify(String logId, float rewardCount, int times, boolean multiple) {
                told.add("reward " + logId + " " + rewardCount + " " + times + " " + multiple);
            }

            @Override
            public void onSkippedVideo() {
                told.add("skipped");
            }
        };
    }

    @After
    public void close() {
        SdkHolder.Holder.INSTANCE.voiceAdListener = null;
        // Screens a test left by skipping or quitting may already be destroyed; only the others
        // are driven through pause, stop and destroy.
        for (ActivityController<?> controller : opened) if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
    }

    private VideoInteractActivity open(String logId, Intent extras) throws Exception {
        // Run.controller holds the controller of the screen just opened, so it has to be recorded
        // before anything else is opened.
        VideoInteractActivity vi = (VideoInteractActivity) Run.voice(SCREEN, logId, extras);
        opened.add(Run.controller);
        return vi;
    }

    private VideoInteractActivity open(String logId) throws Exception {
        // An empty Intent opens the screen with the ad alone, with no page or display-mode extras.
        return open(logId, new Intent());
    }

    private static void play(long ms) {
        // idleFor advances the paused main looper's clock and runs each task that falls due, and
        // this is what moves the media player and the screen's ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Plays on until a tick of the screen saw the video pass ms. */
    private static void playTo(VideoInteractActivity vi, long ms) {
        // Plays the time still missing, plus one second for a tick to notice it; for example, at
        // 3000 ms with a target of 15000 ms it plays 13000 ms, and if the target has already
        // passed it plays only 1000 ms.
        play(Math.max(0, ms - vi.videoPlayer.getCurrentPosition()) + 1000);
    }

    private static void drag(VideoInteractActivity vi, float fromY, float toY) {
        // All four events share the down time t, and their event times step by 10 ms, so the swipe
        // reads as a single quick gesture.
        long t = SystemClock.uptimeMillis();
        // x stays at 160 so the swipe is purely vertical; drag(vi, 400, 0) moves up through 200 to
        // 0.
        vi.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, fromY, 0));
        vi.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 160, (fromY + toY) / 2, 0));
        vi.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 160, toY, 0));
        vi.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 160, toY, 0));
    }

    /** The colour at the middle of a check box's box, drawn over black as on the video. */
    private static int boxColor(CheckBox box) {
        Bitmap bitmap = Bitmap.createBitmap(box.getWidth(), box.getHeight(), Bitmap.Config.ARGB_8888);
        // The black fill stands in for the video behind the box, so a box drawn transparent would
        // read back as black.
        bitmap.eraseColor(Color.BLACK);
        box.draw(new Canvas(bitmap));
        // Samples the centre of the box drawable's bounds rather than the centre of the view,
        // which also holds the label text.
        return bitmap.getPixel(box.getButtonDrawable().getBounds().centerX(), box.getButtonDrawable().getBounds().centerY());
    }

    private List<String> events() {
        List<String> names = new ArrayList<>();
        // Keeps only each recorded event's name, in the order the server received them.
        for (JsonObject event : server.calls("event")) names.add(event.get("event").getAsString());
        return names;
    }

    @Test
    public void loadsItsPageAndPlaysWithCountdownMutePauseAndBuffering() throws Exception {
        // A 30 s video that becomes ready 200 ms after preparing starts.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(30000, 200);
        // The stream stalls at the 9000 ms mark for 3000 ms.
        info.scheduleBufferUnderrunAtOffset(9000, 3000);
        // The same media info is returned for any data source the screen sets.
        ShadowMediaPlayer.setMediaInfoProvider(source -> info);
        VideoInteractActivity vi = open("interact-4");
        // opened with the ad only, it asked for the interactive page itself
        assertEquals("interact-4", server.calls("ad/overPage").get(0).get("logId").getAsString());
        assertEquals("interact-4", vi.overPageResult.getLogId());
        assertTrue(vi.videoPlayer.isPlaying());
        // the seconds left, counting down with the video
        int left = Integer.parseInt(vi.countDownText.getText().toString().replace("s", ""));
        // Integer division floors the remaining time; for example, a position of 3500 ms gives a
        // lower bound of 26.
        assertTrue(left >= (30000 - vi.videoPlayer.getCurrentPosition()) / 1000 && left <= 26);
        play(2000);
        // left - 2 is computed before "s" is appended, so after 2 s the text must read exactly two
        // seconds fewer.
        assertEquals(left - 2 + "s", vi.countDownText.getText().toString());

        vi.muteCheckBox.performClick();
        assertTrue(vi.videoPlayer.isMute());
        vi.muteCheckBox.performClick();
        assertFalse(vi.videoPlayer.isMute());
        // both mute boxes show on the black video, muted or not, and say what they are
        for (CheckBox box : new CheckBox[]{vi.muteCheckBox, vi.floatMuteCheckBox}) {
            assertEquals("静音", box.getText().toString());
            // The unmuted colour is read first, so the checked drawing can be compared against it.
            int unmuted = boxColor(box);
            box.setChecked(true);
            assertNotEquals(Color.BLACK, unmuted);
            assertNotEquals(Color.BLACK, boxColor(box));
            assertNotEquals(unmuted, boxColor(box));
            // The box is reset to unchecked, so the loop ends in the unmuted state.
            box.setChecked(false);
        }

        // A tap on the video surface toggles pause, and the pause tag shows while paused.
        vi.playerSurfaceView.performClick();
        assertFalse(vi.videoPlayer.isPlaying());
        assertEquals(View.VISIBLE, vi.pauseTag.getVisibility());
        long paused = vi.videoPlayer.getCurrentPosition();
        play(600);
        // With the player paused, 600 ms on the looper must not move the position.
        assertEquals(paused, vi.videoPlayer.getCurrentPosition());
        vi.playerSurfaceView.performClick();
        assertTrue(vi.videoPlayer.isPlaying());
        assertEquals(View.INVISIBLE, vi.pauseTag.getVisibility());

        // the stream runs dry at 9 s for 3 s
        assertEquals(View.GONE, vi.bufferingLayout.getVisibility());
        // Plays to 500 ms past the stall; for example, from a position of 6200 ms it plays 3300
        // ms.
        play(9000 - vi.videoPlayer.getCurrentPosition() + 500);
        assertEquals(View.VISIBLE, vi.bufferingLayout.getVisibility());
        // The full 3000 ms stall has now run out, so playback resumes and the buffering view goes
        // away.
        play(3000);
        assertEquals(View.GONE, vi.bufferingLayout.getVisibility());
    }

    @Test
    public void skipReportsAndTellsTheAppAndInDisplayMode3LeavesAtOnce() throws Exception {
        // after the success time: the skip and the time left are reported, the page is left
        VideoInteractActivity vi = open("interact-4");
        playTo(vi, vi.successTimeMs);
        assertEquals(View.VISIBLE, vi.skipText.getVisibility());
        // Read before the click, because leaving the screen stops the player.
        long left = vi.videoPlayer.getDuration() - vi.videoPlayer.getCurrentPosition();
        vi.skipText.performClick();
        Run.settle();
        assertTrue(told.contains("skipped"));
        JsonObject skip = server.calls("interact/skip").get(0);
        assertEquals("interact-4", skip.get("logId").getAsString());
        // After the success time, playTime is the time left, in whole seconds; for example, 18400
        // ms left gives 18.
        assertEquals(left / 1000, skip.get("playTime").getAsInt());
        assertTrue(server.calls("event").stream().anyMatch(e -> e.get("event").getAsString().equals("interact_video_skip_click")
                && e.getAsJsonObject("params").get("complete").getAsBoolean()));

        // display mode 3, before the success time: no quit dialog, the exit is reported and the page left
        server.reset();
        told.clear();
        vi = open("interact-1", new Intent().putExtra("extra_display_mode", 3));
        play(1000);
        assertEquals(View.VISIBLE, vi.skipText.getVisibility());
        long played = vi.videoPlayer.getCurrentPosition();
        vi.skipText.performClick();
        // The latest dialog may be a leftover from the first screen, so the check fails only on a
        // QuitDialog that is still showing.
        assertFalse(ShadowDialog.getLatestDialog() instanceof QuitDialog && ShadowDialog.getLatestDialog().isShowing());
        Intent landing = Run.lastStarted();
        assertEquals(Collections.singletonList("skipped"), told);
        // Before the success time no skip is reported; the exit request is sent instead.
        assertTrue(server.calls("interact/skip").isEmpty());
        JsonObject exit = server.calls("interact/exit").get(0);
        assertEquals("interact-1", exit.get("logId").getAsString());
        // Unlike the skip report above, playTime here is the time played, floored to seconds.
        assertEquals(played / 1000, exit.get("playTime").getAsInt());
        assertTrue(landing.getComponent().getClassName().endsWith("SpeechVoiceInteractLandingAppActivity"));
    }

    @Test
    public void draggingUpShrinksTheVideoToTheFloatingWindowOverThePageOfItsType() throws Exception {
        // Each log id paired with the fragment class its page type shows.
        String[][] pages = {{"interact-1", AppFragment.class.getName()}, {"interact-3", H5Fragment.class.getName()},
                {"interact-4", ClockFragment.class.getName()}, {"interact-5", H5DownloadFragment.class.getName()}};
        for (String[] page : pages) {
            VideoInteractActivity vi = open(page[0]);
            Run.settle();
            assertEquals(page[1], vi.currentFragment.getClass().getName());
            assertTrue(vi.currentFragment.isVisible());
            assertEquals(View.INVISIBLE, vi.dragLayout.getVisibility());
            assertTrue(vi.heightChangeLayout.getHeight() > 0);

            // Swipe up 400 px, from the middle of the screen to its top edge.
            drag(vi, 400, 0);
            Run.settle();
            assertTrue(page[0], vi.isFloatMode);
            assertTrue(vi.heightChangeLayout.isZeroScreen());
            assertEquals(0, vi.heightChangeLayout.getHeight());
            assertEquals(View.VISIBLE, vi.dragLayout.getVisibility());
            assertEquals(View.INVISIBLE, vi.countDownLayout.getVisibility());
            // The page's root view ends exactly at the bottom edge of the content frame.
            assertEquals(vi.contentFrame.getBottom(), vi.contentFrame.getChildAt(0).getBottom() + vi.contentFrame.getTop());
            assertTrue(events().contains("interact_video_introduce_page_view"));
        }
        // a tap on the floating window brings the video back above the page
        VideoInteractActivity vi = (VideoInteractActivity) Run.controller.get();
        vi.floatVideoLayout.performClick();
        Run.settle();
        assertFalse(vi.isFloatMode);
        assertTrue(vi.heightChangeLayout.getHeight() > 0);
        assertEquals(View.VISIBLE, vi.countDownLayout.getVisibility());

        // on a web page, dragging the floating window down brings the video back out of it
        vi = open("interact-3");
        Run.settle();
        drag(vi, 400, 0);
        Run.settle();
        assertTrue(vi.isFloatMode);
        // Swipe down 400 px, from 300 to 700.
        drag(vi, 300, 700);
        Run.settle();
        assertFalse(vi.isFloatMode);
        assertTrue(vi.heightChangeLayout.getHeight() > 0);
        assertEquals(View.INVISIBLE, vi.dragLayout.getVisibility());
        assertEquals(View.VISIBLE, vi.countDownLayout.getVisibility());
        assertEquals(View.VISIBLE, vi.muteLayout.getVisibility());
    }

    @Test
    public void theQuestionAnsweredRightBringsTheSuccessEarlierAndWrongDoesNot() throws Exception {
        VideoInteractActivity vi = open("interact-1");
        Run.settle();
        // shown at 8 s, the video waits for the answer
        assertTrue(ShadowDialog.getLatestDialog() instanceof QuestionDialog);
        assertFalse(vi.videoPlayer.isPlaying());
        Run.click("Demo Farm");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("回答正确，奖励提前5秒", ShadowToast.getTextOfLatestToast());
        // A right answer moves the success time from 15000 to 10000 ms, five seconds earlier.
        assertEquals(10000, vi.successTimeMs);
        assertTrue(vi.videoPlayer.isPlaying());
        assertTrue(events().contains("interact_video_question_correct_click"));

        // A fresh screen, so its question is asked again and its success time starts at 15000 ms.
        vi = open("interact-1");
        Run.settle();
        Run.click("Demo Race");
        assertEquals("回答错误", ShadowToast.getTextOfLatestToast());
        assertEquals(15000, vi.successTimeMs);
        assertTrue(vi.videoPlayer.isPlaying());
        assertTrue(events().contains("interact_video_question_wrong_click"));
    }

    @Test
    public void reachingTheSuccessTimeCallsInteractSuccessOnce() throws Exception {
        VideoInteractActivity vi = open("interact-4");
        assertTrue(server.calls("interact/success").isEmpty());
        // Skip stays hidden until the success time.
        assertEquals(View.GONE, vi.skipText.getVisibility());
        playTo(vi, vi.successTimeMs);
        Run.settle();
        assertEquals(1, server.calls("interact/success").size());
        assertEquals("interact-4", server.calls("interact/success").get(0).get("logId").getAsString());
        // the service took it: the app is told the reward is earned; skip shows (exit type 2)
        assertEquals(Collections.singletonList("reward open-904 20.0 1 false"), told);
        assertEquals(View.VISIBLE, vi.skipText.getVisibility());

        // a video that never gets ready is no success: nothing is sent, the app is told nothing
        server.reset();
        told.clear();
        // A preparation delay of -1 means the player never finishes preparing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, -1));
        open("interact-4");
        play(3000);
        Run.settle();
        assertTrue(server.calls("interact/success").isEmpty());
        assertTrue(told.isEmpty());
    }

    @Test
    public void theQuitDialogGoesOnWatchingOrLeaves() throws Exception {
        VideoInteractActivity vi = open("interact-1");
        // One second in, well before the 15 s success time, so skip brings up the quit dialog.
        play(1000);
        vi.skipText.performClick();
        QuitDialog quit = (QuitDialog) ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        assertFalse(vi.videoPlayer.isPlaying());
        assertEquals("确定要退出吗？", quit.titleView.getText().toString());
        // The seconds still owed, floored; for example, a position of 1200 ms gives 13.
        assertEquals("再看" + (15000 - vi.videoPlayer.getCurrentPosition()) / 1000 + "秒即可获得奖励", quit.contentView.getText().toString());
        // The confirm button keeps the viewer watching; nothing is reported and the video resumes.
        quit.confirmButton.performClick();
        assertFalse(quit.isShowing());
        assertTrue(vi.videoPlayer.isPlaying());
        play(1000);
        assertTrue(server.calls("interact/exit").isEmpty());

        vi.skipText.performClick();
        Run.click("坚持退出");
        assertEquals("interact-1", server.calls("interact/exit").get(0).get("logId").getAsString());
        assertTrue(Run.lastStarted().getComponent().getClassName().endsWith("SpeechVoiceInteractLandingAppActivity"));
        // The three quit events may come in any order among the other events.
        assertTrue(events().containsAll(List.of("interact_video_quit_view", "interact_video_quit_continue_click", "interact_video_quit_exit_click")));
    }

    @Test
    public void leavingSavesTheScreenAndOpensTheLandingOfThePageType() throws Exception {
        // Each log id paired with the class name of the landing screen its page type opens.
        String[][] pages = {{"interact-5", "SpeechVoiceInteractLandingH5Activity"}, {"interact-4", "SpeechVoiceInteractLandingClockActivity"},
                {"interact-1", "SpeechVoiceInteractLandingAppActivity"}};
        for (String[] page : pages) {
            VideoInteractActivity vi = open(page[0]);
            // interact-1's question pauses the video at 8 s, so it must be answered before playTo
            // can reach the success time; answering right also brings that time down to 10000 ms.
            if (page[0].equals("interact-1")) {
                playTo(vi, 8000);
                Run.click("Demo Farm"); // its question holds the video
            }
            playTo(vi, vi.successTimeMs);
            vi.skipText.performClick();
            Intent landing = Run.lastStarted();
            assertEquals("com.meltara.speech.voicereadsdk.ui.activity.interact." + page[1], landing.getComponent().getClassName());
            assertEquals(page[0], ((SingleAdDetailResult) landing.getParcelableExtra("data")).logId);
            assertEquals(page[0], ((OverPageResult) landing.getParcelableExtra("EXTRA_OVER_PAGE")).getLogId());
            String cover = landing.getStringExtra("EXTRA_BACKGROUND_FILE");
            // The saved frame lives in the cache directory, named by log id followed by a dash.
            assertTrue(cover, cover.startsWith("file://" + vi.getCacheDir() + "/" + page[0] + "-"));
            byte[] jpeg = Files.readAllBytes(Paths.get(cover.substring("file://".length())));
            // The saved frame keeps the video surface's width.
            assertEquals(vi.playerSurfaceView.getWidth(), BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
        }
    }

    @Test
    public void openedWithItsPageItAsksForNothingMore() throws Exception {
        ApiManager api = ApiManager.SingletonHolder.INSTANCE;
        // Fetches the page directly through the API, so the screen can be opened with it already
        // in hand.
        OverPageResult overPage = api.apiService.getOverPage(api.buildRequestBody(Collections.singletonMap("logId", "interact-4"))).execute().body().data;
        // Clears the fetch above, so only the screen's own requests are counted.
        server.reset();
        VideoInteractActivity vi = open("interact-4", new Intent().putExtra("EXTRA_OVER_PAGE", overPage));
        assertTrue(server.calls("ad/overPage").isEmpty());
        assertEquals("每天打卡领红包", vi.overPageResult.getAdvertTip());
        assertTrue(vi.videoPlayer.isPlaying());
        // Even when the page comes with the screen, the experience request is still sent.
        assertEquals("interact-4", server.calls("ad/experience").get(0).get("logId").getAsString());
    }

    @Test
    public void onAWebPageTheIntroWaitsForThePageAndTheVideosEndClosesIt() throws Exception {
        VideoInteractActivity vi = open("interact-3");
        Run.settle();
        // past the intro time, but the page has not loaded
        assertFalse(vi.introVisible);
        assertEquals(View.VISIBLE, vi.videoTitleText.getVisibility());
        WebView web = ((H5Fragment) vi.currentFragment).webView;
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/page/interact-3.html"));
        // Simulates the web view finishing the URL it was asked to load.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        play(1000);
        assertTrue(vi.introVisible);
        assertEquals(View.INVISIBLE, vi.videoTitleText.getVisibility());

        // the looping video's last second counts as its end: reported once, the page closes the video
        View close = vi.findViewById(R.id.xlx_voice_tv_close);
        assertEquals(View.GONE, close.getVisibility());
        // Repeated settles run the video through to its end.
        for (int i = 0; i < 4; i++) Run.settle();
        assertEquals(1, server.calls("interact/playComplete").size());
        // Reported once, with the full 30 s duration as playTime.
        assertEquals(30, server.calls("interact/playComplete").get(0).get("playTime").getAsInt());
        assertTrue(vi.heightChangeLayout.isZeroScreen());
        assertEquals(View.VISIBLE, close.getVisibility());
        // a web page stays: no landing screen
        assertFalse(vi.isFinishing());
        // No landing screen carrying a saved frame was started for interact-3.
        assertTrue(Run.started.stream().noneMatch(i -> i.hasExtra("EXTRA_BACKGROUND_FILE")
                && "interact-3".equals(((SingleAdDetailResult) i.getParcelableExtra("data")).logId)));
    }
}
