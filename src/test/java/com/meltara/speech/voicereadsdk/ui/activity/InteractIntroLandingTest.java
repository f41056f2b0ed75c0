/*
 * Tests four intro-style activities and three landing activities, with native graphics so that
 * bitmaps hold real pixels. Run.SPEECH is the SpeechServer behind ApiManager, and reset clears it
 * and SDK state before each test. intro fetches ad interact-2, strips its selling point, resumes
 * the activity and runs main-looper tasks until the activity has loaded the detail itself. It
 * stores controller::visible in shown, which handsOn then runs so the entry animation plays and
 * the interactive video is launched. landing fetches a landing page and opens the screen through
 * Run.voice with the extras the video would pass.
 */
package com.meltara.speech.voicereadsdk.ui.activity;

import static com.m3839.sdk.common.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cocos.game.Run;
import com.google.gson.JsonObject;
import com.meltara.speech.b.AndroidJsBridge;
import com.meltara.speech.net.ApiManager;
import com.meltara.speech.u.InteractBaseActivity;
import com.meltara.speech.v0.AdTracker;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.OverPageResult;
import com.meltara.speech.voicereadsdk.bean.resp.SingleAdDetailResult;
import com.meltara.speech.voicereadsdk.ui.activity.interact.SpeechVoiceInteractEnterStyle1Activity;
import com.meltara.speech.voicereadsdk.ui.activity.interact.SpeechVoiceInteractEnterStyle2Activity;
import com.meltara.speech.voicereadsdk.ui.activity.interact.SpeechVoiceInteractEnterStyle3Activity;
import com.meltara.speech.voicereadsdk.ui.activity.interact.SpeechVoiceInteractEnterStyle4Activity;
import com.meltara.speech.voicereadsdk.ui.activity.interact.SpeechVoiceInteractLandingAppActivity;
import com.meltara.speech.voicereadsdk.ui.activity.interact.SpeechVoiceInteractLandingClockActivity;
import com.meltara.speech.voicereadsdk.ui.activity.interact.SpeechVoiceInteractLandingH5Activity;
import com.meltara.speech.voicereadsdk.ui.activity.interact.VideoInteractActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.bridge.JsBridgeTest;
import speechserver.SpeechServer;

/**
 * The interactive video's intro screens, on the stand-in's intro ad interact-2, and its landing screens, opened as Run
 * opens them with the extras the video passes them (interact-1 app, -4 clock, -5 web page).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InteractIntroLandingTest {
    /**
     * The MIME type of an installer intent, used to pick installer launches out of Run.started.
     */
    private static final String APK = "application/vnd.android.package-archive";
    /**
     * The selling-point text the server returns for interact-2. The intro must show it, and must
     * hand it to the video.
     */
    private static final String POINT = "看完视频领50金币，种出你的第一朵花";
    private final SpeechServer server = Run.SPEECH;
    private final ApiManager api = ApiManager.SingletonHolder.INSTANCE;
    /**
     * Set by intro and run by handsOn, so handsOn is only valid after intro.
     */
    private Runnable shown;

    @Before
    public void reset() throws Exception {
        server.reset();
        Run.playsVideos();
        AdTracker.TRACKERS.clear();
        JsBridgeTest.resetSdk();
    }

    /**
     * Opens an intro style on interact-2 and, task by task, lets it take its ad detail: the entry animation has just
     * begun (it runs once the screen is shown, in handsOn).
     */
    private <T extends InteractBaseActivity> T intro(Class<T> style) throws Exception {
        // execute() runs the request on the test thread. The body's data is the ad as the server
        // sends it.
        SingleAdDetailResult ad = api.apiService.getAdDetail(api.buildRequestBody(Collections.singletonMap("logId", "interact-2"))).execute().body().data;
        ad.sellingPoint = null; // as an ad list hands it out: the intro loads the detail itself
        ActivityController<T> controller = Robolectric.buildActivity(style, new Intent(RuntimeEnvironment.getApplication(), style).putExtra("data", ad));
        // Stops short of visible(), so the entry animation has not started yet.
        T intro = controller.create().start().postCreate(null).resume().get();
        // Runs one main-looper task at a time while work is queued. It sleeps 20 ms when the
        // looper is idle, so a network reply can be posted. The 250-round cap bounds the wait, and
        // the assertions below fail if the detail never came.
        for (int i = 0; intro.adDetail == null && i < 250; i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(20);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Two detail calls: the one at the top of this method and the one the intro made itself.
        assertEquals(2, server.calls("ad/detail").size());
        // Nothing may be launched before the screen is shown.
        assertNull(shadowOf(intro).getNextStartedActivity());
        shown = controller::visible;
        return intro;
    }

    /** Once the shown intro's animation is over, the interactive video is opened on the loaded ad and the intro closes. */
    private void handsOn(InteractBaseActivity intro) {
        // Making the activity visible starts the animation. Idling the main looper then runs the
        // work it posted before the launch is checked.
        shown.run();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(VideoInteractActivity.class.getName(), next.getComponent().getClassName());
        // The video gets the detail the intro loaded, with the selling point that was stripped
        // before.
        assertEquals(POINT, ((SingleAdDetailResult) next.getParcelableExtra("data")).sellingPoint.getPointIntroduce());
        assertTrue(intro.isFinishing());
        // The title's offset is back at 0, within half a pixel, so the animation has finished.
        assertEquals(0f, intro.titleView.getTranslationY(), 0.5f);
    }

    /**
     * Reads the TextView with the given id from each child currently attached to the list. Rows
     * that are not laid out are not counted.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        return texts;
    }

    @Test
    public void style1ShowsTheIntroductionAndTheRewardTipThenTheVideo() throws Exception {
        SpeechVoiceInteractEnterStyle1Activity intro = intro(SpeechVoiceInteractEnterStyle1Activity.class);
        assertEquals(POINT, intro.adIntroduceText.getText().toString());
        handsOn(intro);
        assertEquals(1f, intro.contentLayout.getScaleX(), 0f);
        assertEquals(1f, intro.contentLayout.getAlpha(), 0f);
        // The reward picture is set later than the texts, so the test waits for it.
        await(() -> intro.rewardTipImage.getDrawable() != null);
    }

    @Test
    public void style2ShowsTheWatchTipAndTheRewardsThenTheVideo() throws Exception {
        SpeechVoiceInteractEnterStyle2Activity intro = intro(SpeechVoiceInteractEnterStyle2Activity.class);
        assertEquals("观看15秒视频即可领取", intro.watchTipText.getText().toString());
        // Before the animation the rewards are fully transparent. handsOn brings them to full
        // alpha.
        assertEquals(0f, intro.rewardList.getAlpha(), 0f);
        handsOn(intro);
        assertEquals(1f, intro.watchTipText.getAlpha(), 0f);
        assertEquals(1f, intro.rewardList.getAlpha(), 0f);
        // One reward row per entry, in server order, each with a name and an introduction.
        assertEquals(List.of("50金币", "提前到账"), texts(intro.rewardList, R.id.xlx_voice_tv_reward_name));
        assertEquals(List.of("看完视频即可领取", "答对问题提前5秒"), texts(intro.rewardList, R.id.xlx_voice_tv_reward_introduce));
    }

    @Test
    public void style3PopsTheIntroductionInThenTheVideo() throws Exception {
        SpeechVoiceInteractEnterStyle3Activity intro = intro(SpeechVoiceInteractEnterStyle3Activity.class);
        assertEquals(POINT, intro.adIntroduceText.getText().toString());
        assertEquals(0f, intro.adIntroduceLayout.getAlpha(), 0f);
        handsOn(intro);
        assertEquals(1f, intro.adIntroduceLayout.getAlpha(), 0f);
        assertEquals(1f, intro.adIntroduceLayout.getScaleY(), 0f);
    }

    @Test
    public void style4FadesTheCouponCardsInThenTheVideo() throws Exception {
        SpeechVoiceInteractEnterStyle4Activity intro = intro(SpeechVoiceInteractEnterStyle4Activity.class);
        assertEquals(0f, intro.cardList.getAlpha(), 0f);
        handsOn(intro);
        assertEquals(1f, intro.cardList.getAlpha(), 0f);
        assertEquals(2, intro.cardList.getChildCount());
        for (int i = 0; i < 2; i++) {
            ImageView card = (ImageView) intro.cardList.getChildAt(i);
            // Each card's picture arrives on its own, so every card is awaited before the test
            // ends.
            await(() -> card.getDrawable() != null);
        }
    }

    /** A landing screen on the ad's page (and the video's last picture, when given), as the video opens it. */
    private Activity landing(String screen, String logId, String background) throws Exception {
        // Fetches the landing data for logId synchronously. background is passed as a file URI
        // string, or null when the video has no last picture.
        OverPageResult page = api.apiService.getOverPage(api.buildRequestBody(Collections.singletonMap("logId", logId))).execute().body().data;
        Intent extras = new Intent().putExtra("EXTRA_OVER_PAGE", page).putExtra("EXTRA_BACKGROUND_FILE", background);
        // The screen class name is given relative to its interact package.
        return Run.voice("interact." + screen, logId, extras);
    }

    @Test
    public void appLandingShowsTheAppWithItsTagsAndDownloadsIt() throws Exception {
        SpeechVoiceInteractLandingAppActivity landing = (SpeechVoiceInteractLandingAppActivity) landing("SpeechVoiceInteractLandingAppActivity", "interact-1", null);
        assertEquals(View.VISIBLE, landing.tagList.getVisibility());
        assertEquals(List.of("休闲", "种田"), texts(landing.tagList, R.id.xlx_voice_tv_tag));
        assertEquals("Demo Farm", ((TextView) landing.findViewById(R.id.xlx_voice_tv_name)).getText().toString());
        assertEquals("立即下载", landing.actionButton.getText().toString());
        landing.actionButton.performClick();
        // Clicking the button starts the download through the screen's AdTracker.
        assertTrue(landing.adTracker.isDownloading());
        Run.settle();
        // Once the download has been settled, the last recorded launch is the installer.
        assertEquals(APK, Run.started.get(Run.started.size() - 1).getType());
        assertEquals("立即安装", landing.actionButton.getText().toString());
        // the system tells of the app's install
        landing.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.demo.farm")));
        // After the package-added broadcast for the ad's package, the button offers to open the
        // app.
        Run.settle();
        assertEquals("打开应用", landing.actionButton.getText().toString());

        // an ad without tags keeps the list's place empty
        landing = (SpeechVoiceInteractLandingAppActivity) landing("SpeechVoiceInteractLandingAppActivity", "interact-2", null);
        // INVISIBLE, not GONE, so the empty list still takes its place in the layout.
        assertEquals(View.INVISIBLE, landing.tagList.getVisibility());
    }

    @Test
    public void clockLandingShowsItsCardsAndReportsACardClick() throws Exception {
        SpeechVoiceInteractLandingClockActivity landing = (SpeechVoiceInteractLandingClockActivity) landing("SpeechVoiceInteractLandingClockActivity", "interact-4", null);
        assertEquals("每天打卡领红包", landing.adTipText.getText().toString());
        assertEquals(3, landing.redEnvelopeList.getChildCount());
        for (int i = 0; i < 3; i++) assertNotNull(((ImageView) landing.redEnvelopeList.getChildAt(i)).getDrawable());
        assertEquals(View.GONE, landing.actionButton.getVisibility()); // not an app ad

        // The second card is clicked. Its zero-based position, 1, is what the click event must
        // carry.
        landing.redEnvelopeList.getChildAt(1).performClick();
        Run.settle();
        // Finds the first clock-card click event among the recorded event calls. get() throws if
        // there is none.
        JsonObject click = server.calls("event").stream().filter(e -> e.get("event").getAsString().equals("interact_video_clock_card_click")).findFirst().get();
        assertEquals(1, click.getAsJsonObject("params").get("landing").getAsInt());
        assertEquals(1, click.getAsJsonObject("params").get("position").getAsInt());
    }

    @Test
    public void h5LandingOpensWithoutAPage() throws Exception {
        // Opened without extras, so there is no page and no URL is loaded, yet the countdown still
        // shows.
        SpeechVoiceInteractLandingH5Activity landing = (SpeechVoiceInteractLandingH5Activity) Run.voice("interact.SpeechVoiceInteractLandingH5Activity", "interact-5");
        assertNull(shadowOf(landing.webView).getLastLoadedUrl());
        assertEquals("3s", landing.closeCountDownText.getText().toString());
    }

    @Test
    public void h5LandingLoadsThePageOverTheBlurredPictureWithItsInterfaceAndDownloadsAndClosesAfterItsCountdown() throws Exception {
        // the video's last picture: black on the left, white on the right
        Bitmap stripes = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        stripes.eraseColor(Color.WHITE);
        // Columns 0 to 31 are black and 32 to 63 white, so the edge lies between x = 31 and x =
        // 32.
        for (int x = 0; x < 32; x++) for (int y = 0; y < 64; y++) stripes.setPixel(x, y, Color.BLACK);
        File cover = new File(RuntimeEnvironment.getApplication().getCacheDir(), "interact-5-cover.png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            stripes.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picture is handed over as a file URI, as the video passes it.
        SpeechVoiceInteractLandingH5Activity landing = (SpeechVoiceInteractLandingH5Activity) landing("SpeechVoiceInteractLandingH5Activity", "interact-5", "file://" + cover);
        // 8 s to close, 5 of them gone while it opened: a click does nothing yet
        assertEquals("3s", landing.closeCountDownText.getText().toString());
        // The countdown is still running, so this click must not close the screen.
        landing.closeCountDownText.performClick();
        assertFalse(landing.isFinishing());

        WebView web = landing.webView;
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/page/interact-5.html"));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        Bitmap background = ((BitmapDrawable) landing.backgroundImage.getDrawable()).getBitmap();
        assertEquals(64, background.getWidth());
        // Unblurred, pixel 31 would have red 0. Any value strictly between 20 and 235 shows that
        // white has been mixed in across the edge.
        int edge = Color.red(background.getPixel(31, 32));
        assertTrue("blurred edge " + edge, edge > 20 && edge < 235);

        // the page reads its data and asks for the app; a second download while it runs does not pause it
        AndroidJsBridge bridge = (AndroidJsBridge) shadowOf(web).getJavascriptInterface("android");
        // The page's getData returns the landing data exactly as received.
        assertEquals(landing.overPageResult.getRawData(), bridge.getData());
        bridge.download();
        assertTrue(landing.adTracker.isDownloading());
        DownloadListener downloads = shadowOf(web).getDownloadListener();
        // The same URL offered again through the WebView's download listener while the download
        // runs. Status must stay 1, the value it had while downloading.
        downloads.onDownloadStart(landing.adDetail.downloadUrl, "", "", APK, 0);
        assertEquals(1, landing.adTracker.status);
        Run.settle();
        assertTrue(landing.adTracker.isInstalling());
        String told = shadowOf(web).getLastEvaluatedJavascript();
        // The page is told through onDownloadStatus JavaScript, with a complete status and the
        // app's name in the call.
        assertTrue(told, told.startsWith("onDownloadStatus(") && told.contains("\"status\":\"complete\"") && told.contains("Demo Puzzle"));
        // a download of the page goes to the ad's tracker: the installer opens again
        long installs = Run.started.stream().filter(i -> APK.equals(i.getType())).count();
        downloads.onDownloadStart(landing.adDetail.downloadUrl, "", "", APK, 0);
        Run.settle();
        // A download after the first one completed reopens the installer, so the number of
        // installer launches grows by exactly one.
        assertEquals(installs + 1, Run.started.stream().filter(i -> APK.equals(i.getType())).count());

        // By now the countdown has ended and the label shows the close mark, so a click closes the
        // screen.
        assertEquals("✕", landing.closeCountDownText.getText().toString());
        landing.closeCountDownText.performClick();
        assertTrue(landing.isFinishing());
    }
}
