package com.m3839.sdk.anti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Parcel;
import android.os.Process;
import android.widget.TextView;

import com.m3839.sdk.anti.callback.AntiCallback;
import com.m3839.sdk.common.SdkConfig;
import com.m3839.sdk.common.SdkTestSupport;
import com.m3839.sdk.common.pay.LoginMode;
import com.m3839.sdk.common.util.LoginCache;
import com.m3839.stub.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AntiManagerTest {
    private SdkServer server;
    private SdkServer.Account account;
    private ActivityController<Activity> controller;
    private Activity activity;
    private final AntiManager anti = AntiManager.getInstance();
    private final PlayTimeCounter clock = PlayTimeCounter.getInstance();
    private final List<String> events = new ArrayList<>();
    /**
     * Records each callback by a short name in call order, so a test can assert the exact
     * sequence, such as close then relogin.
     */
    private final AntiCallback callback = new AntiCallback() {
        public void onRelogin() { events.add("relogin"); }
        public void onTimeout() { events.add("timeout"); }
        public void onNetworkUnavailable() { events.add("network"); }
        public void onContinue() { events.add("continue"); }
        public void onClosePopup() { events.add("close"); }
    };

    @Before
    public void setUp() {
        server = SdkTestSupport.init();
        // The server asks for a heartbeat every 60 seconds. The minors' test relies on this,
        // seeing a duration of 60 after advancing 60 seconds.
        server.interval = 60;
        // The rest countdown after time runs out. The ban test lowers it to 3 seconds so it can
        // wait for the countdown to finish.
        server.restSeconds = 3600;
        SdkConfig.getInstance().setMode(LoginMode.PAY);
        SdkConfig.getInstance().setAuthStatus(0);
        // The manager and clock are singletons, so a heartbeat loop or background pause left by an
        // earlier test would leak into this one.
        anti.stop();
        anti.pausedByBackground = false;
        // Clears the click throttle, so the first button click in each test is not dropped as too
        // soon after the previous test's click.
        com.m3839.sdk.common.util.ClickUtil.lastClickTime = 0;
        // A fresh uid per test keeps accounts and cached logins on the shared server from
        // colliding.
        String uid = "u" + System.nanoTime();
        account = server.account(uid);
        account.type = "phone";
        account.token = "t-" + uid;
        LoginCache.saveLogin(uid, "phone", account.token);
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        anti.stop();
    }

    /** Runs the action and waits until the heartbeat reply with this code has been handled. */
    private void expect(int code, Runnable action) {
        // Resets to -1, a code no reply carries, so a status left from an earlier reply cannot
        // satisfy the wait.
        clock.status = -1;
        action.run();
        SdkTestSupport.await(() -> clock.status == code);
    }

    private void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private Map<String, String> lastHeartbeat() {
        // Scans from the newest request backwards. If no heartbeat was logged, the index reaches
        // -1 and get throws.
        for (int i = server.requests.size() - 1; ; i--) {
            if (SdkServer.HEARTBEAT.equals(server.requests.get(i).get("path"))) return server.requests.get(i);
        }
    }

    private String floatTip() {
        TextView tip = activity.getWindow().getDecorView().findViewById(
                activity.getResources().getIdentifier("tv_tip", "id", activity.getPackageName()));
        // Gives null when the tip view is absent or hidden. The stop check at the end of the
        // minors' test depends on this.
        return tip == null || !tip.isShown() ? null : tip.getText().toString();
    }

    @Test
    public void verifiedAdultMayPlayAndTheClockStops() {
        account.idcardStatus = 1;
        expect(100, () -> anti.start(activity, callback));

        Map<String, String> sent = lastHeartbeat();
        assertEquals(account.uid, sent.get("uid"));
        // The first heartbeat of a session reports zero seconds played.
        assertEquals("0", sent.get("duration"));
        assertEquals("1020", sent.get("ptid"));
        assertEquals(1, LoginCache.getIdcardStatus());
        // A verified adult gets code 100, and the clock does not run.
        assertFalse(clock.running);
        assertTrue(events.isEmpty());
    }

    @Test
    public void minorsClockSendsTimedHeartbeatsShowsTipsAtTheirMomentAndPausesInTheBackground() {
        account.idcardStatus = 2;
        account.allowance = 400;
        expect(200, () -> anti.start(activity, callback));
        assertTrue(clock.running);
        assertEquals(400, clock.remainingTime);

        expect(201, () -> advance(60));
        assertEquals("60", lastHeartbeat().get("duration"));
        // Worked example: an allowance of 400 less 60 seconds played leaves 340. The tip shows
        // this as 6 minutes, and 300 as 5, so a part minute counts as a whole one.
        assertEquals(340, clock.remainingTime);
        assertEquals("游戏时间还剩6分钟", floatTip());

        advance(40);
        assertEquals(300, clock.remainingTime);
        assertEquals("游戏时间还剩5分钟", floatTip());

        // Marks the app's own process as cached, so stopping the activity reads as the app going
        // to the background.
        android.app.ActivityManager.RunningAppProcessInfo process = new android.app.ActivityManager.RunningAppProcessInfo(
                activity.getPackageName(), android.os.Process.myPid(), new String[]{activity.getPackageName()});
        process.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(activity.getSystemService(android.app.ActivityManager.class)).setProcesses(List.of(process));
        controller.pause().stop();
        advance(1);
        // The one-second advance lets the pause take effect before the remaining time is sampled.
        // After that, 30 seconds in the background cost nothing.
        int paused = clock.remainingTime;
        advance(30);
        assertEquals(paused, clock.remainingTime);
        controller.restart();
        advance(5);
        int resumed = clock.remainingTime;
        assertTrue(resumed < paused);
        // back before the next second: still one clock, at the same pace
        controller.stop();
        controller.restart();
        advance(5);
        // After the quick stop and restart, the next 5 seconds take off exactly as much time as
        // the 5 seconds before. A second, doubled clock would take off more.
        assertEquals(paused - resumed, resumed - clock.remainingTime);

        anti.stop();
        int left = clock.remainingTime;
        advance(10);
        assertEquals(left, clock.remainingTime);
        assertFalse(clock.running);
        assertEquals(null, floatTip());
    }

    @Test
    public void whenTimeRunsOutPlayIsBannedUntilTheCountdownEnds() throws Exception {
        // With an allowance of 70 seconds, the warning appears once 60 seconds remain (after 10
        // seconds). A heartbeat answers 201 at 60 seconds, and 203 at 70 seconds, when time is
        // used up.
        SdkConfig.getInstance().setMode(LoginMode.SINGLE);
        account.idcardStatus = 2;
        account.allowance = 70;
        server.restSeconds = 3;
        expect(200, () -> anti.start(activity, callback));

        advance(10);
        AntiPopupDialog dialog = anti.dialog;
        assertTrue(dialog.isDialogVisible());
        assertEquals("游戏时间还剩1分钟，请做好下线准备。", dialog.titleText.getText().toString());
        dialog.confirmButton.performClick();
        assertEquals(List.of("close"), events);

        expect(201, () -> advance(50));
        expect(203, () -> advance(10));
        assertEquals("70", lastHeartbeat().get("duration"));
        assertFalse(clock.running);
        SdkTestSupport.await(() -> anti.dialog.isDialogVisible());
        dialog = anti.dialog;
        assertEquals("今日游戏时间已用完，请合理安排游戏时间。", dialog.titleText.getText().toString());
        dialog.switchAccountButton.performClick();
        assertEquals(List.of("close", "relogin"), events);

        // The ban dialog counts down the server's 3-second rest.
        advance(1);
        // the countdown's first tick may fall on either side of this second
        assertTrue(dialog.countdownText.getText().toString().matches("距离可游戏时间还有 0分[23]秒"));
        // Lets more than 3 real seconds pass as well as the 3 looper seconds below, before the
        // test expects play to be allowed again.
        Thread.sleep(3100);
        expect(200, () -> advance(3));
        // The new session starts from duration 0, sends the token as the string "null", and gets
        // the full 70-second allowance back.
        assertEquals("0", lastHeartbeat().get("duration"));
        assertEquals("null", lastHeartbeat().get("token"));
        assertEquals(70, clock.remainingTime);
        assertFalse(dialog.isDialogVisible());
    }

    @Test
    public void unverifiedPlayerGetsTheRealNameDialogWhosePageAndExitButtonsAct() {
        // The account's id card status is left unset, which draws code 202 and the real-name
        // dialog.
        expect(202, () -> anti.start(activity, callback));
        SdkTestSupport.await(() -> anti.dialog != null && anti.dialog.isDialogVisible());
        AntiPopupDialog dialog = anti.dialog;
        assertEquals("去实名", dialog.confirmButton.getText().toString());
        assertEquals("稍后再说", dialog.cancelButton.getText().toString());

        dialog.confirmButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(anti.webDialog.isDialogVisible());
        com.m3839.sdk.common.jsbridge.JsBridge bridge = (com.m3839.sdk.common.jsbridge.JsBridge)
                shadowOf(anti.webDialog.webView).getJavascriptInterface("HykbJsInterface");
        int sent = server.requests.size();
        // Closing the real-name page without verifying lets play continue and sends a new request.
        bridge.onRealNameClose(0, "closed");
        SdkTestSupport.await(() -> events.contains("continue") && server.requests.size() > sent);
        assertFalse(anti.webDialog.isDialogVisible());

        account.idcardStatus = 1;
        // Once the server sees the account as verified, the callback restarts the heartbeat, which
        // now answers 100.
        bridge.onRealNameCallback(1, "verified");
        SdkTestSupport.await(() -> clock.status == 100);
        assertEquals("null", lastHeartbeat().get("token"));
        assertFalse(dialog.isDialogVisible());
    }

    @Test
    public void realNameInTheClientAppShowsItsRefusalOrRestartsTheHeartbeat() {
        android.content.pm.PackageInfo client = new android.content.pm.PackageInfo();
        client.packageName = "com.xmcy.hykb";
        // With the client app installed at version code 300, the confirm button starts the
        // client's id card screen instead of the web page.
        client.setLongVersionCode(300);
        shadowOf(activity.getPackageManager()).installPackage(client);
        expect(202, () -> anti.start(activity, callback));
        SdkTestSupport.await(() -> anti.dialog.isDialogVisible());
        AntiPopupDialog dialog = anti.dialog;

        dialog.confirmButton.performClick();
        android.content.Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.xmcy.hykb.app.ui.idcard.IdCardActivity", sent.getComponent().getClassName());
        assertEquals(account.uid, sent.getStringExtra("uid"));

        // A refusal from that screen shows its message as a toast and leaves the dialog open. A
        // success restarts the heartbeat.
        dialog.onActivityResult(1002, Activity.RESULT_OK, new android.content.Intent()
                .putExtra("status", false).putExtra("msg", "身份信息不匹配"));
        assertEquals("身份信息不匹配", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isDialogVisible());

        account.idcardStatus = 1;
        dialog.onActivityResult(1002, Activity.RESULT_OK, new android.content.Intent().putExtra("status", true));
        SdkTestSupport.await(() -> clock.status == 100);
        assertEquals("null", lastHeartbeat().get("token"));
        assertFalse(dialog.isDialogVisible());
    }

    @Test
    public void exitGameButtonEndsTheGame() {
        // An allowance of zero gives 203 at once, with only the exit button offered.
        account.allowance = 0;
        expect(203, () -> anti.start(activity, callback));
        SdkTestSupport.await(() -> anti.dialog.isDialogVisible());
        assertEquals("退出游戏", anti.dialog.confirmButton.getText().toString());
        assertFalse(anti.dialog.switchAccountButton.isShown());
        // Set first, so the test can see the exit click clear the initialized flag.
        SdkConfig.getInstance().setInitialized(true);

        anti.dialog.confirmButton.performClick();
        assertEquals(List.of("timeout"), events);
        assertTrue(activity.isFinishing());
        assertFalse(SdkConfig.getInstance().isInitialized());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void aBanForAFinishingActivityCountsDownWithoutItsDialogAndItsFlagSurvivesAParcel() {
        PopInfo ban = new PopInfo();
        ban.order = 5;
        // Writing the ban to a parcel and reading it back must keep the flag's enabled value.
        ban.flag = new AntiFlagInfo(true, "切换账号", "");
        Parcel parcel = Parcel.obtain();
        ban.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertTrue(PopInfo.CREATOR.createFromParcel(parcel).flag.enabled);

        AntiConfig config = new AntiConfig();
        config.popConfigs = List.of(ban);
        // With no dialog and a finishing activity, the switch popup cannot be shown. Two seconds
        // later the before-start timer has still ticked below the ban's order of 5.
        anti.dialog = null;
        anti.activity = activity;
        activity.finish();
        anti.showSwitchPopup(config);
        advance(2);
        assertTrue(BeforeStartTimer.Holder.instance.beforeStartSeconds < 5);
    }

    @Test
    public void aFailedHeartbeatRestartsTheClockOrEndsInTheErrorDialogWhenRealNameIsRequired() {
        account.idcardStatus = 2;
        new com.m3839.sdk.common.report.LogReporter(); // it reads its URL once: load it on the stand-in's host
        String host = System.getProperty("m3839.server");
        // Port 1 on the loopback address refuses connections, so every heartbeat fails. The clock
        // still starts, with status 200 and the 60-second interval, and the failure is reported
        // with code -4001.
        System.setProperty("m3839.server", "http://127.0.0.1:1/");
        try {
            anti.start(activity, callback);
            SdkTestSupport.await(() -> clock.running);
            assertEquals(200, clock.status);
            assertEquals(60, clock.interval);
            SdkTestSupport.await(() -> server.requests.stream().anyMatch(r -> "-4001".equals(r.get("errorCode"))
                    && r.get("requestUrl").startsWith("http://127.0.0.1:1/hykb/heartbeat?")));

            // When real-name checks are required, the same failure ends in the guide dialog
            // instead of a restarted clock.
            SdkConfig.getInstance().setAuthStatus(1);
            anti.stop();
            anti.start(activity, callback);
            SdkTestSupport.await(() -> anti.guideDialog != null && anti.guideDialog.isDialogVisible());
        } finally {
            // Restored in finally, so a failed wait cannot leave later tests pointed at the dead
            // port.
            System.setProperty("m3839.server", host);
        }
        anti.guideDialog.confirmButton.performClick();
        assertEquals(List.of("network"), events);
        assertTrue(activity.isFinishing());
    }
}
