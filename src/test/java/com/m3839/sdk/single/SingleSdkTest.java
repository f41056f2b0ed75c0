/*
 * Runs SingleSdk.login end to end against SdkServer's login service. This covers the policy
 * dialog, game init, the web login page reached through its JS bridge, the client app answering
 * startActivityForResult, reuse of a cached login, the failure dialogs and the alive checks after
 * login. setUp resets SdkConfig's initialized flag and the login LoginManager's loginInfo, because
 * those singletons outlive each test instance. Every login outcome is appended to results as one
 * string, so tests wait on its size and read entries by index. Server-side games, accounts and
 * unbound or banned sets are arranged before logging in, and server.requests is read back
 * afterwards.
 */
package com.m3839.sdk.single;

import static com.m3839.sdk.common.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.m3839.sdk.anti.AntiManager;
import com.m3839.sdk.common.SdkConfig;
import com.m3839.sdk.common.SdkTestSupport;
import com.m3839.sdk.common.dialog.NoticeDialog;
import com.m3839.sdk.common.jsbridge.JsBridge;
import com.m3839.sdk.common.util.ClickUtil;
import com.m3839.sdk.common.util.LoginCache;
import com.m3839.sdk.login.ConfirmDialog;
import com.m3839.sdk.login.GamekipoAwareDialog;
import com.m3839.sdk.login.SdkLogin;
import com.m3839.sdk.single.dialog.ConfigErrorDialog;
import com.m3839.sdk.single.dialog.PolicyDialog;
import com.m3839.stub.SdkServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SingleSdkTest {
    private SdkServer server;
    private Activity activity;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        server = SdkTestSupport.init();
        // a fresh process: nothing initialised, nothing logged in
        SdkConfig.getInstance().setInitialized(false);
        // This is the login package's LoginManager. The failure test below also uses the single
        // package's own LoginManager.
        com.m3839.sdk.login.LoginManager.SingletonHolder.instance.loginInfo = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Logs in as Addiction does. */
    private void login(String gameId) {
        // The tests zero ClickUtil.lastClickTime before every login and every repeated button
        // click.
        ClickUtil.lastClickTime = 0;
        LoginConfig.Builder builder = new LoginConfig.Builder();
        builder.setGameId(gameId);
        builder.setLoginType(0);
        // Success appends "ok " followed by the user's toString. Failure appends the code and
        // message separated by a space.
        SingleSdk.login(activity, builder.build(), new SingleLoginCallback() {
            @Override
            public void onSuccess(UserInfo user) {
                results.add("ok " + user);
            }

            @Override
            public void onFailed(int errorCode, String message) {
                results.add(errorCode + " " + message);
            }
        });
    }

    /**
     * Changes the server's own account object for uid, so a later change to its token also changes
     * what the server checks.
     */
    private SdkServer.Account account(String uid, String token) {
        SdkServer.Account a = server.account(uid);
        a.token = token;
        a.type = "4";
        a.nick = "N" + uid;
        a.idcardStatus = 1;
        return a;
    }

    /**
     * Returns null until a fragment with that tag has been added to the activity.
     */
    private Fragment shown(String tag) {
        return activity.getFragmentManager().findFragmentByTag(tag);
    }

    private void awaitResults(int n) {
        await(() -> results.size() >= n);
    }

    /** The shown web login page's JS bridge. */
    private JsBridge bridge() {
        // The dialog fragment is found by tag, but its WebView is reached through the login
        // LoginManager's webDialog field.
        await(() -> shown("WebLoginDialog") != null);
        return (JsBridge) shadowOf(com.m3839.sdk.login.LoginManager.SingletonHolder.instance.webDialog.webView)
                .getJavascriptInterface("HykbJsInterface");
    }

    /** The web login page reports a login through its JS bridge. */
    private void webLogin(SdkServer.Account a) {
        // Builds the login JSON by concatenation, with no escaping. That works for these plain ids
        // and tokens. Code 100 and an empty message go along with it.
        bridge().onLoginCallback("{\"userId\":\"" + a.uid + "\",\"nick\":\"" + a.nick + "\",\"token\":\"" + a.token
                + "\",\"loginType\":\"" + a.type + "\"}", 100, "");
    }

    private void agreePolicy() {
        await(() -> shown("com.fcm.sdk:login.policy") != null);
        ((PolicyDialog) shown("com.fcm.sdk:login.policy")).agreeView.performClick();
    }

    @Test
    public void loginByPolicyWebClientAppAndCache() {
        // Registers the game on the server. Logging in with a game the server does not know ends
        // in the config error dialog instead.
        server.login.game("g1");
        SdkServer.Account u1 = account("u1", "t1");

        // first start: policy dialog, game/init, no cached login -> web login page
        login("g1");
        agreePolicy();
        webLogin(u1);
        awaitResults(1);
        String user = results.get(0);
        // the user's id and the access token the service issued
        assertTrue(user, user.matches("ok UnionFcmUser\\{userId='u1', nick='Nu1', type='4', accessToken='[0-9a-f-]{36}'}"));
        assertEquals("u1", SingleSdk.getCurrentUser().getUserId());
        // The user passed to onSuccess prints the same as the current user.
        assertTrue(user, user.endsWith(SingleSdk.getCurrentUser().toString()));
        assertNull(shown("com.fcm.sdk:login.policy"));

        SdkLogin.logout(activity);
        assertNull(SingleSdk.getCurrentUser());

        // with the client app installed it authorises; the policy agreed within its days is not asked again
        installClientApp();
        SdkServer.Account u2 = account("u2", "t2");
        login("g1");
        ShadowActivity shadow = shadowOf(activity);
        // Once a client app is installed, login launches it for a result instead of showing the
        // web page, and await polls until that launch is recorded.
        await(() -> shadow.peekNextStartedActivityForResult() != null);
        assertNull(shown("com.fcm.sdk:login.policy"));
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals("com.xmcy.hykb", request.intent.getComponent().getPackageName());
        assertEquals("g1", request.intent.getStringExtra("app_id"));
        // Result code 100, with the uid, token, type and nick as extras, is how the client app
        // hands back a login.
        shadow.receiveResult(request.intent, 100, new Intent().putExtra("user_info_sdk_id", u2.uid)
                .putExtra("user_info_sdk_token", u2.token).putExtra("user_info_sdk_type", u2.type)
                .putExtra("user_info_sdk_nick", u2.nick));
        awaitResults(2);
        assertTrue(results.get(1), results.get(1).startsWith("ok UnionFcmUser{userId='u2'"));

        // next start: the cached login is granted again, no dialog and no client app
        SdkConfig.getInstance().setInitialized(false);
        com.m3839.sdk.login.LoginManager.SingletonHolder.instance.loginInfo = null;
        login("g1");
        awaitResults(3);
        assertTrue(results.get(2), results.get(2).startsWith("ok UnionFcmUser{userId='u2'"));
        // Nothing was launched, so the third login came from the cache.
        assertNull(shadow.peekNextStartedActivityForResult());
    }

    /**
     * Registers the client app's package with version code 300, then replaces this app's own
     * signatures with a fixed one.
     */
    private void installClientApp() {
        PackageInfo app = new PackageInfo();
        app.packageName = "com.xmcy.hykb";
        app.setLongVersionCode(300);
        shadowOf(activity.getPackageManager()).installPackage(app);
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .signatures = new Signature[]{new Signature("0102")};
    }

    @Test
    public void aFailedReloginIsAFailureAndItsReportKeepsTheTokenOut() {
        server.login.game("g6");
        login("g6");
        agreePolicy();
        webLogin(account("u7", "t7"));
        awaitResults(1);

        // switching account from an anti-addiction popup, the login page is closed
        ClickUtil.lastClickTime = 0;
        // Switching account from the anti-addiction listener starts a new login. Closing its page
        // makes that login a 2003 failure.
        AntiManager.getInstance().getAntiListener().onRelogin();
        bridge().onLoginClose();
        awaitResults(2);
        assertEquals("2003 Login Failed", results.get(1));

        // the client app hands back a login without its nick: the failure report leaves the token out
        installClientApp();
        ClickUtil.lastClickTime = 0;
        AntiManager.getInstance().getAntiListener().onRelogin();
        ShadowActivity shadow = shadowOf(activity);
        await(() -> shadow.peekNextStartedActivityForResult() != null);
        // The nick extra is left out on purpose. That one missing field makes the result 2004 and
        // sends a failure report.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, 100, new Intent()
                .putExtra("user_info_sdk_id", "u7").putExtra("user_info_sdk_token", "t7").putExtra("user_info_sdk_type", "4"));
        awaitResults(3);
        assertEquals("2004 Login Failed", results.get(2));
        await(() -> report("快爆app授权失败") != null);
        assertEquals("用户数据异常:uid=u7,type=4,token=***,nick=null", report("快爆app授权失败"));
    }

    /** The error text of the log report of the action, or null. */
    private String report(String action) {
        // Reads under the list's monitor, the same lock count uses, so the list does not change
        // while it is walked. The first request with the action wins.
        synchronized (server.requests) {
            for (Map<String, String> r : server.requests) {
                if (action.equals(r.get("action"))) return r.get("errorMsg");
            }
        }
        return null;
    }

    @Test
    public void theAgreementAndTheCachedLoginRunOutAfterTheirDays() {
        server.login.game("g5");
        SdkServer.Account u6 = account("u6", "t6");
        login("g5");
        agreePolicy();
        webLogin(u6);
        awaitResults(1);

        // eight days on (both last seven): the policy is asked again and the cached login is not reused
        long eightDaysAgo = System.currentTimeMillis() / 1000 - 8 * 24 * 3600;
        // commit writes the agreement time synchronously, so the next login already reads the
        // older value.
        activity.getSharedPreferences("hykb_single_policy", 0).edit().putLong("first_time", eightDaysAgo).commit();
        LoginCache.saveLoginTime(eightDaysAgo);
        SdkConfig.getInstance().setInitialized(false);
        com.m3839.sdk.login.LoginManager.SingletonHolder.instance.loginInfo = null;
        login("g5");
        // Both limits have passed, so the policy must be agreed again and the page must log in
        // again.
        agreePolicy();
        webLogin(u6);
        awaitResults(2);
        assertTrue(results.get(1), results.get(1).startsWith("ok UnionFcmUser{userId='u6'"));
    }

    @Test
    public void failuresShowTheirDialogs() {
        // unknown game: config error dialog, whose button exits
        login("nogame");
        await(() -> shown("com.fcm.sdk:config.error") != null);
        ((ConfigErrorDialog) shown("com.fcm.sdk:config.error")).exitView.performClick();
        // results.toString prints a one-entry list, which proves this is the only result so far.
        assertEquals("[2005 Exit Game]", results.toString());
        assertTrue(activity.isFinishing());

        // game taken down: the exit dialog
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server.login.game("gone").online = false;
        login("gone");
        // Unqualified, so this is the single package's LoginManager. Its error dialog is waited
        // for until it has been added.
        await(() -> LoginManager.SingletonHolder.INSTANCE.errorDialog != null
                && LoginManager.SingletonHolder.INSTANCE.errorDialog.isAdded());
        LoginManager.SingletonHolder.INSTANCE.errorDialog.confirmButton.performClick();
        assertEquals(2, results.size());
        assertEquals("2005 Exit Game", results.get(1));

        // game/init refused (taken down after the policy was shown): the code goes to onFailed, then the exit dialog
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server.login.game("g4");
        login("g4");
        await(() -> shown("com.fcm.sdk:login.policy") != null);
        // Taken offline while the policy is on screen, so it is the game init that runs after
        // agreeing that refuses the game.
        server.login.game("g4").online = false;
        agreePolicy();
        await(() -> shown("GamekipoAwareDialog") != null);
        assertEquals("1006 游戏不存在或已下架", results.get(2));
        ((GamekipoAwareDialog) shown("GamekipoAwareDialog")).confirmButton.performClick();
        assertEquals("2005 Exit Game", results.get(3));
        // Removes entries 2 and 3, so the next section's result lands at index 2 again.
        results.subList(2, 4).clear();

        // maintenance: notice from game/init, its button exits
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Setting a maintenance text makes game init answer with a notice.
        server.login.game("g2").maintenance = "停服维护至10点";
        login("g2");
        await(() -> shown("ConfirmDialog") != null);
        ConfirmDialog notice = (ConfirmDialog) shown("ConfirmDialog");
        notice.confirmButton.performClick();
        assertEquals("2005 Exit Game", results.get(2));
        assertTrue(activity.isFinishing());

        // bind prompt: "去绑定" logs in again, which succeeds once bound
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server.login.game("g2").maintenance = null;
        SdkServer.Account u3 = account("u3", "t3");
        // While u3 is in the unbound set, the login stops at the LoginActionDialog.
        server.login.unbound.add("u3");
        login("g2");
        webLogin(u3);
        await(() -> shown("LoginActionDialog") != null && shown("LoginActionDialog").isAdded());
        com.m3839.sdk.login.LoginActionDialog limit = (com.m3839.sdk.login.LoginActionDialog) shown("LoginActionDialog");
        // u3 is removed from the unbound set before the click, so the login that the button starts
        // can succeed.
        server.login.unbound.remove("u3");
        ClickUtil.lastClickTime = 0;
        limit.confirmButton.performClick();
        webLogin(u3);
        // Exactly four results: the two earlier ones, the maintenance exit, and now this login.
        await(() -> results.size() == 4);
        assertTrue(results.get(3), results.get(3).startsWith("ok UnionFcmUser{userId='u3'"));

        // ban: the dialog's exit button reports 2005 and exits
        SdkLogin.logout(activity);
        server.login.banned.add("u3");
        login("g2");
        webLogin(u3);
        // The same LoginActionDialog instance saved above is expected to come back, added and
        // visible, when the ban is shown.
        await(() -> limit.isAdded() && limit.isVisible());
        ClickUtil.lastClickTime = 0;
        // The cancel button is the exit: it reports 2005, finishes the activity and leaves no
        // current user.
        limit.cancelButton.performClick();
        assertEquals("2005 Exit Game", results.get(4));
        assertTrue(activity.isFinishing());
        assertNull(SingleSdk.getCurrentUser());
    }

    @Test
    public void afterLoginAntiAddictionStartsAndADeadLoginIsKicked() {
        server.login.game("g3").ejection = 1;
        SdkServer.Account u5 = account("u5", "t5");
        login("g3");
        agreePolicy();
        webLogin(u5);
        awaitResults(1);
        assertTrue(results.get(0), results.get(0).startsWith("ok UnionFcmUser{userId='u5'"));
        // Waits for at least one heartbeat and for exactly one checkAlive request for u5.
        await(() -> count("path", "hykb/heartbeat") > 0 && count("a", "checkAlive") == 1);
        assertNull(shown("NoticeDialog"));

        // the account logs in on another device; the next check, 60 s on, finds this login dead
        u5.token = "t5-other";
        // Advances the looper clock to 59 seconds, one second before the next check is due, so no
        // new check has run yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(1, count("a", "checkAlive"));
        // The 60th second brings the second check, which finds the changed token and logs the user
        // out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> shown("NoticeDialog") != null);
        assertEquals(2, count("a", "checkAlive"));
        assertNull(SingleSdk.getCurrentUser());
        ((NoticeDialog) shown("NoticeDialog")).buttonView.performClick();
        assertEquals("2005 Exit Game", results.get(1));
        assertTrue(activity.isFinishing());
    }

    /** Requests for u5 whose field has the value. */
    private int count(String field, String value) {
        int n = 0;
        synchronized (server.requests) {
            for (Map<String, String> r : server.requests) {
                if (value.equals(r.get(field)) && "u5".equals(r.get("uid"))) n++;
            }
        }
        return n;
    }
}
