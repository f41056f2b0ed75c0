/*
 * Exercises AppActivity's jobs as the game script reaches them: splash ads, login through the
 * addiction flow, reward video, interstitial and banner ads, clipboard, device checks, links to
 * other apps and the oaid lookup. Each test starts the program with Run.start and calls functions
 * through Run.call or Run.js as the script would. Ads keeps a log of ad events and an ECPM map per
 * ad kind, where -1 makes that kind fail to load; lastShow and logged read the log. Scripts the
 * activity sends back to the game collect in SCRIPTS, whose last entries the assertions read.
 */
package com.cocos.game;

import static com.cocos.lib.CocosJavascriptJavaBridge.SCRIPTS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Parcel;
import android.provider.Settings;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.m3839.sdk.common.SdkConfig;
import com.m3839.sdk.login.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Ads;

/** The jobs of AppActivity, each started the way the program starts (Run.start) and called as the game script calls. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        Ads.reset();
        SCRIPTS.clear();
        AppActivity.callBackFunName = "onReward()"; // as an earlier showVideo of the game leaves it
    }

    /**
     * Throws IndexOutOfBoundsException when no script has been sent, since get(-1) is out of
     * range.
     */
    private static String lastScript() { return SCRIPTS.get(SCRIPTS.size() - 1); }

    /**
     * True only when a single logged line contains every given part.
     */
    private static boolean logged(String... parts) {
        return Ads.LOG.stream().anyMatch(l -> java.util.Arrays.stream(parts).allMatch(l::contains));
    }

    private static String lastShow() {
        // Keeps the last log line ending in " show", or returns an empty string when nothing was
        // shown.
        return Ads.LOG.stream().filter(l -> l.endsWith(" show")).reduce((a, b) -> b).orElse("");
    }

    /** on_curr_price carries base64 {sign, adPrice, data_time}, sign = md5(time + salt + time + price); then funName('price'). */
    private static void assertPaid(int price, String funName) throws Exception {
        // The price report is the second-to-last script and the reward function call is the last.
        String call = SCRIPTS.get(SCRIPTS.size() - 2);
        assertTrue(call, call.startsWith("on_curr_price('") && call.endsWith("')"));
        // substring(15, length - 2) strips the 15 characters of on_curr_price(' and the closing ')
        // to leave the base64 payload.
        String json = new String(Base64.getDecoder().decode(call.substring(15, call.length() - 2)));
        Matcher m = Pattern.compile("\\{\"sign\":\"(\\w+)\",\"adPrice\":\"(\\d+)\",\"data_time\":\"(\\d+)\"}").matcher(json);
        assertTrue(json, m.matches());
        assertEquals(String.valueOf(price), m.group(2));
        // The sign is rebuilt from the decoded time and the expected price: time 1700 and price
        // 300 hash "1700YOUR_SIGN_SALT1700300", compared as 32 lowercase hex digits with leading
        // zeros kept.
        byte[] md5 = MessageDigest.getInstance("MD5").digest((m.group(3) + "YOUR_SIGN_SALT" + m.group(3) + price).getBytes());
        assertEquals(String.format("%032x", new BigInteger(1, md5)), m.group(1));
        assertEquals(funName + "('" + price + "')", lastScript());
    }

    /**
     * Registers an activity named pkg + ".Main" that handles ACTION_VIEW in the default category
     * for the scheme, so both launches of pkg and links with that scheme resolve.
     */
    private void install(String pkg, String scheme) {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    @Test
    public void splashShowsItsAdUntilDismissedThenTheGame_andGoesStraightOnWhenTheAdFails() {
        // With the splash ad loading, Run.start ends in AppActivity after the csj splash is shown;
        // with its ECPM at -1 nothing is shown and the game still starts.
        assertTrue(Run.start() instanceof AppActivity);
        assertTrue(logged("csj/splash show"));
        Ads.reset();
        Ads.ECPM.put("csj/splash", -1);
        assertTrue(Run.start() instanceof AppActivity);
        assertEquals("", lastShow());
    }

    @Test
    public void splashGoesOnToTheGameWhenItsAdTimesOutOrFailsToShow() throws Exception {
        // The load callback and show listener are private fields, read by reflection so their
        // failure paths can be called directly; each failure finishes the splash.
        CSJSplashActivity splash = Robolectric.buildActivity(CSJSplashActivity.class).setup().get();
        ((GMSplashAdLoadCallback) field(splash, "mGMSplashAdLoadCallback")).onAdLoadTimeout();
        assertTrue(splash.isFinishing());
        splash = Robolectric.buildActivity(CSJSplashActivity.class).setup().get();
        ((GMSplashAdListener) field(splash, "mSplashAdListener")).onAdShowFail(new AdError(20002, "show fail"));
        assertTrue(splash.isFinishing());
    }

    private static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    @Test
    public void theLoginStartedByAddictionReachesItsCallback() throws Exception {
        // Clearing the initialized flag and loginInfo makes the login SDK start from scratch, so
        // start plus the agreement click leads into login.
        SdkConfig.getInstance().setInitialized(false); // a fresh process
        LoginManager.SingletonHolder.instance.loginInfo = null;
        Run.start();
        Run.click("同意");
        // The user JSON is written with single quotes, then turned into escaped double quotes so
        // it fits inside the string literal passed to Run.js.
        String user = "{'userId':'player1','nick':'Player','token':'t-player1','loginType':'4'}".replace("'", "\\\"");
        Run.js("HykbJsInterface.onLoginCallback(\"" + user + "\", 100, \"\")");
        // The userId logged under this tag shows that the login reached the addiction callback.
        assertTrue(ShadowLog.getLogsForTag("Addiction----------").stream().anyMatch(l -> l.msg.equals("player1")));
    }

    @Test
    public void showVideoPlaysTheHigherBidAndPaysItsPrice() throws Exception {
        // ks bids 300 and gdt 200: ks is shown, gdt gets a loss notice with winPrice=300, and 300
        // is paid to onReward, the function named in the call.
        Ads.ECPM.put("ks/reward", 300);
        Ads.ECPM.put("gdt/reward", 200);
        Run.start();
        Run.call("showVideo(\"onReward()\", \"1\")");
        assertEquals("ks/reward show", lastShow());
        assertTrue(logged("gdt/reward loss", "winPrice=300"));
        assertPaid(300, "onReward");

        // Raising gdt to 500 reverses the outcome: gdt wins with expectCostPrice=500 and ks gets a
        // loss with winEcpm=500.
        Ads.ECPM.put("gdt/reward", 500);
        Run.start();
        Run.call("showVideo(\"onReward2()\", \"1\")");
        assertEquals("gdt/reward show", lastShow());
        assertTrue(logged("gdt/reward win", "expectCostPrice=500"));
        assertTrue(logged("ks/reward loss winEcpm=500"));
        assertPaid(500, "onReward2");
    }

    @Test
    public void showVideoClosedEarlyIsNotFinished_andWithNothingLoadedFails() throws Exception {
        // With watchToEnd false the video closes before its end, so the script gets notFinished()
        // instead of the reward.
        Ads.watchToEnd = false;
        Run.start();
        Run.call("showVideo(\"onReward()\", \"1\")");
        assertEquals("notFinished()", lastScript());

        // With every reward kind failing to load there is nothing to show, and the script gets
        // loadFail().
        for (String kind : new String[]{"ks/reward", "gdt/reward", "csj/reward"}) Ads.ECPM.put(kind, -1);
        Run.start();
        Run.call("showVideo(\"onReward()\", \"1\")");
        assertEquals("loadFail()", lastScript());
    }

    @Test
    public void csjVideosKeepLoadingAfterEachOneWatched() throws Exception {
        Ads.ECPM.put("csj/reward", 250);
        Run.start();
        // Five shows in a row each find a csj reward ad, so a new one is loaded after each one is
        // watched.
        for (int i = 0; i < 5; i++) {
            Run.call("show_csj_video()");
            assertEquals("csj/reward show", lastShow());
        }
    }

    @Test
    public void gdtVideoTapWhileItLoadsKeepsThatLoad_andInterstitialShowWithoutOneLoadsOne() throws Exception {
        Run.start();
        // A load started here is still in flight at the show: showVideoAd returns false without
        // logging another load, and after Run.settle that same load is ready.
        YLH_AD_Utils.loadAD(); // a load in flight, as after a close
        Ads.LOG.clear();
        assertFalse(YLH_AD_Utils.showVideoAd());
        Run.settle();
        assertFalse(logged("gdt/reward load"));
        assertTrue(YLH_AD_Utils.showVideoAd());

        // With no interstitial held, showChapin returns false but starts a load, so it succeeds
        // once settled.
        YLH_AD_Utils.mInterstitialAD = null;
        assertFalse(YLH_AD_Utils.showChapin());
        Run.settle();
        assertTrue(YLH_AD_Utils.showChapin());
    }

    @Test
    public void showCsjVideoPaysTheCsjPrice_orFallsBackOnTheBidding() throws Exception {
        Ads.ECPM.put("csj/reward", 250);
        Run.start();
        Run.call("show_csj_video()");
        assertEquals("csj/reward show", lastShow());
        assertPaid(250, "onReward");

        // With the csj reward failing, show_csj_video falls back on the bidding, which here shows
        // gdt.
        Ads.ECPM.put("csj/reward", -1);
        Run.start();
        Run.call("show_csj_video()");
        assertEquals("gdt/reward show", lastShow());
    }

    @Test
    public void lunxunTriesRewardAndInterstitialInTheOrderItsTypeGives() throws Exception {
        Run.start();
        // Type 1 goes straight to the csj interstitial; type 0 tries reward first, so with csj
        // reward failing gdt shows, and type 2 shows the csj interstitial.
        Run.call("lunxunCSJVideo(1)");
        assertEquals("csj/interstitial show", lastShow());

        Ads.ECPM.put("csj/reward", -1);
        Run.start();
        Run.call("lunxunCSJVideo(0)");
        assertEquals("gdt/reward show", lastShow());
        Run.call("lunxunCSJVideo(2)");
        assertEquals("csj/interstitial show", lastShow());
    }

    @Test
    public void userIdFromTheGameReachesTheAdRequests() throws Exception {
        Run.start();
        // The id set by deal_android_userId is attached to the next ad load as user=.
        Run.call("deal_android_userId(\"player-42\")");
        Run.call("lunxunCSJVideo(1)");
        assertTrue(logged("csj/interstitial load user=player-42"));
    }

    @Test
    public void showChapinShowsTheHigherInterstitialBid() throws Exception {
        // Interstitial bidding works as reward bidding does: gdt at 300 beats ks, then ks at 400
        // beats gdt, and each loser is told the winning price.
        Ads.ECPM.put("gdt/interstitial", 300);
        Run.start();
        Run.call("showChapin()");
        assertEquals("gdt/interstitial show", lastShow());
        assertTrue(logged("gdt/interstitial win", "expectCostPrice=300"));
        assertTrue(logged("ks/interstitial loss winEcpm=300"));

        Ads.ECPM.put("ks/interstitial", 400);
        Run.start();
        Run.call("showChapin()");
        assertEquals("ks/interstitial show", lastShow());
        assertTrue(logged("gdt/interstitial loss", "winPrice=400"));
    }

    @Test
    public void showBannerFillsTheBannerFrame_hideBannerEmptiesIt() throws Exception {
        Run.start();
        Run.call("showBanner()");
        // The banner goes into the static AppActivity.frameLayout, and hideBanner removes it
        // again.
        assertEquals(1, AppActivity.frameLayout.getChildCount());
        Run.call("hideBanner()");
        assertEquals(0, AppActivity.frameLayout.getChildCount());
    }

    @Test
    public void wxLoginWithoutWeChatSaysSo() throws Exception {
        Run.start();
        // Without the app wx_login needs, a toast is shown instead of an intent being started.
        Run.call("wx_login()");
        assertEquals("您尚未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copiedTextIsPastedAndHandedToTheScriptEscaped() throws Exception {
        Run.start();
        // The script passes a string holding a quote, a backslash and a newline; paste returns it
        // raw, and getAppParams hands it back with all three escaped for a single-quoted script
        // string.
        Run.call("CopyContent(\"it's a \\\\ b\\nc\")");
        assertEquals("copySuccess()", lastScript());
        assertEquals("it's a \\ b\nc", Run.call("paste()"));
        Run.call("getAppParams()");
        assertEquals("onGetSuperCode('it\\'s a \\\\ b\\nc')", lastScript());
    }

    @Test
    public void bindSviceIdSendsTheAndroidId() throws Exception {
        Run.start();
        // ANDROID_ID is written after start, so bindSviceId reads it at call time and passes it to
        // checkSvice.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "ab12cd34");
        Run.call("bindSviceId()");
        assertEquals("checkSvice('ab12cd34')", lastScript());
    }

    @Test
    public void checkDeviceReportsAProxy() throws Exception {
        Run.start();
        Run.call("checkDevice()");
        assertEquals("onCheckDevice('0')", lastScript());
        // Setting http.proxyHost and http.proxyPort makes checkDevice report '1'; finally clears
        // them so later tests see no proxy.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", "8888");
        try {
            Run.call("checkDevice()");
            assertEquals("onCheckDevice('1')", lastScript());
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void qqGroupOtherAppsAndUrlsOpenInTheirApp_orToastWhenItIsMissing() throws Exception {
        Run.start();
        // Before any target app is registered, joinQQGroup and forwordApp show toasts naming the
        // app, while open_url lets ActivityNotFoundException escape.
        Run.call("joinQQGroup(\"k1\")");
        assertEquals("您尚未安装QQ或QQ版本太低", ShadowToast.getTextOfLatestToast());
        Run.call("forwordApp(\"Tim\", \"com.tencent.tim\", \"tim://card\")");
        assertEquals("您尚未安装Tim或Tim版本太低", ShadowToast.getTextOfLatestToast());
        assertThrows(ActivityNotFoundException.class, () -> Run.call("open_url(\"https://example.com/a\")"));

        // Once each scheme has a handler, every call starts an intent recorded in Run.started; the
        // group key ends the data url encoded as %26k%3Dk1.
        install("com.tencent.mobileqq", "mqqopensdkapi");
        install("com.tencent.tim", "tim");
        install("com.android.browser", "https");
        Run.call("joinQQGroup(\"k1\")");
        assertTrue(Run.started.get(Run.started.size() - 1).getDataString().endsWith("%26k%3Dk1"));
        Run.call("forwordApp(\"Tim\", \"com.tencent.tim\", \"tim://card\")");
        assertEquals("tim://card", Run.started.get(Run.started.size() - 1).getDataString());
        Run.call("open_url(\"https://example.com/a\")");
        assertEquals("https://example.com/a", Run.started.get(Run.started.size() - 1).getDataString());
    }

    @Test
    public void theDevicesOaidReachesOnIdsValidThroughDemoHelper() {
        // The binder checks the interface token and answers transaction code 3 with the oaid
        // string; any other code returns false.
        Binder oaidService = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.bun.lib.MsaIdInterface");
                if (code != 3) return false;
                reply.writeNoException();
                reply.writeString("oaid-7f3e");
                return true;
            }
        };
        // bindService for the action and package DemoHelper uses is routed to this binder, so the
        // lookup during Run.start reaches it and stores the string in curr_oaid.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(DemoHelper.OAID_SERVICE_ACTION).setPackage(DemoHelper.OAID_SERVICE_PACKAGE),
                new ComponentName(DemoHelper.OAID_SERVICE_PACKAGE, "OaidService"), oaidService);
        Run.start();
        assertEquals("oaid-7f3e", AppActivity.curr_oaid);
    }
}
