/*
 * Runs Robolectric tests that exercise the JsBridge registered by a WebViewActivity opened on the
 * "list" page. The pages and an APK come from a local TaskServer. Before each test, SDK statics
 * are reset and UrlBuilder is pointed at the server. Tests then check what bridge calls produce:
 * scripts sent to the page, started intents, notifications and files. Download tests replace
 * DownloadManager's executor, either running work inline or holding it in a queue, so each step
 * happens at a known moment.
 */
package app.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.melvilia.task.sdk.PlayGameActivity;
import com.melvilia.task.sdk.WebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import app.download.task.DownloadManager;
import app.task.sdk.internal.core.SdkCore;
import app.task.sdk.lib.common.PathConfig;
import app.task.sdk.lib.common.UrlBuilder;
import taskserver.TaskServer;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    /**
     * The package name under which the test game is installed, downloaded and launched.
     */
    public static final String GAME = "com.melvilia.demo.game";
    TaskServer server;
    Application app;
    ActivityController<WebViewActivity> controller;
    WebViewActivity activity;
    JsBridge bridge;

    @Before
    public void setUp() throws Exception {
        // Serves the APK at this path. The resume test later reads the same file to compare bytes.
        server = new TaskServer(new File("target/task-game.apk"));
        // Set before the list address is built below, so that address points at the local server.
        System.setProperty(UrlBuilder.HOST_PROPERTY, server.base);
        // Runs before the activity exists, so it starts from fresh SDK state.
        resetSdk();
        app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("url", UrlBuilder.build(app, "list"));
        // setup() drives the activity through create, start and resume, so the WebView and bridge
        // exist afterwards.
        controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        activity = controller.get();
        // Looks the bridge up under the same name WebViewActivity registers it with.
        bridge = (JsBridge) shadowOf(activity.webView).getJavascriptInterface("JsBridge");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Fresh SDK state; FileProvider's cached roots would still name an earlier test's temporary directories. */
    public static void resetSdk() throws Exception {
        // Clearing the static instance makes the next getInstance build a fresh DownloadManager
        // with empty maps.
        DownloadManager.instance = null;
        PathConfig.downloadDir = null;
        // The tests expect "m42" in the list address and in the device info.
        SdkCore.getInstance().mediaId = "m42";
        // sCache is a static field, so it is read with a null target and cleared in place.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Runs the main looper task by task and returns each new script the page was given. */
    public static List<String> pageCalls(android.webkit.WebView webView) {
        List<String> calls = new ArrayList<>();
        // Runs one task at a time so that each script evaluated between tasks is seen. A repeat of
        // the last script is skipped, because the shadow keeps returning the previous one after
        // tasks that evaluate nothing. For example, tasks giving A, A, B yield [A, B].
        while (!shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            if (js != null && (calls.isEmpty() || !calls.get(calls.size() - 1).equals(js))) {
                calls.add(js);
            }
        }
        return calls;
    }

    /**
     * Registers the game with a launcher activity, so a launch intent for it can be resolved.
     * firstInstallTime feeds compareInstallTime.
     */
    public static void installGame(Context context, long firstInstallTime) {
        PackageInfo info = new PackageInfo();
        info.packageName = GAME;
        info.firstInstallTime = firstInstallTime;
        shadowOf(context.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(GAME, GAME + ".Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    @Test
    public void downloadsThroughRedirectReportsProgressAndInstalls() throws Exception {
        // The list address carries media_id m42 and app_package com.cocos.game.
        assertEquals(server.base + "/list.html?media_id=m42&app_package=com.cocos.game", shadowOf(activity.webView).getLastLoadedUrl());
        // An inline executor makes downloadAndInstall finish the download before it returns.
        DownloadManager.getInstance().executor = Runnable::run;
        String url = server.base + "/go/game.apk";
        bridge.downloadAndInstall(url, GAME);
        List<String> calls = pageCalls(activity.webView);
        String quoted = JSONObject.quote(url);
        // Expects exactly two page calls: state 1 at 100 percent, then state 2 at 100 percent.
        assertEquals(List.of("onProgress(" + quoted + ", 100, 1)", "onProgress(" + quoted + ", 100, 2)"), calls);
        // The APK is offered for install through an ACTION_VIEW intent with the package-archive
        // MIME type.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        // Status 2 is not 1, so DownloadReceiver would act on a click on this notification.
        assertEquals(2, shadowOf(shown.get(0).contentIntent).getSavedIntent().getIntExtra("downloadStatus", 0));
        // installPaths maps the package name to the downloaded APK file.
        assertTrue(new File(DownloadManager.getInstance().installPaths.get(GAME)).isFile());
    }

    @Test
    public void pauseCancelsTheRunningDownloadAndALaterOneResumes() throws Exception {
        // Queued work runs only when the test calls it, so the pause can come before the download
        // starts.
        List<Runnable> queued = new ArrayList<>();
        DownloadManager.getInstance().executor = (Executor) queued::add;
        String url = server.base + "/apk/game.apk";
        bridge.downloadAndInstall(url, GAME);
        bridge.pauseDownload(url, GAME);
        // Pausing removes the task before its job has run.
        assertTrue(DownloadManager.getInstance().tasks.isEmpty());
        // The queued job runs after the pause and ends without a file, leaving no callback
        // registered for the address.
        queued.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(DownloadManager.getInstance().callbacks.containsKey(url));
        assertFalse(new File(DownloadManager.getInstance().installPaths.get(GAME)).exists());
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // After a pause the notification carries status 4, which DownloadReceiver would also act
        // on when clicked.
        assertEquals(4, shadowOf(shown.contentIntent).getSavedIntent().getIntExtra("downloadStatus", 0));

        // a part already on disk is continued with a Range request
        byte[] apk = Files.readAllBytes(new File("target/task-game.apk").toPath());
        String path = DownloadManager.getInstance().installPaths.get(GAME);
        // Writes the first 300 bytes under the path plus ".tmp", the name NetClient uses for a
        // partial download.
        Files.write(new File(path + ".tmp").toPath(), Arrays.copyOf(apk, 300));
        DownloadManager.getInstance().executor = Runnable::run;
        bridge.downloadAndInstall(url, GAME);
        shadowOf(Looper.getMainLooper()).idle();
        // The finished file must equal the whole APK byte for byte.
        assertArrayEquals(apk, Files.readAllBytes(new File(path).toPath()));
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void installedChecksLaunchUninstallAndInstallTime() {
        // Both checks return 0 while the game is not installed.
        assertEquals(0, bridge.checkAppInstalled(GAME));
        assertEquals(0, bridge.compareInstallTime(GAME));
        bridge.startApp(GAME);
        // startApp on a missing package shows this toast and starts nothing.
        assertEquals("该应用不存在！请稍后再试", ShadowToast.getTextOfLatestToast());
        installGame(app, 1000);
        // With the game installed at 1000 and the host app at 2000, compareInstallTime gives 1.
        // With the game at 3000, it gives 0.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = 2000;
        assertEquals(1, bridge.checkAppInstalled(GAME));
        assertEquals(1, bridge.compareInstallTime(GAME));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(GAME).firstInstallTime = 3000;
        assertEquals(0, bridge.compareInstallTime(GAME));
        bridge.startApp(GAME);
        // Once the game is installed, startApp launches an activity in the game's package.
        assertEquals(GAME, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        bridge.uninstallApp(GAME);
        Intent delete = shadowOf(activity).getNextStartedActivity();
        // uninstallApp asks the system to delete the package, using a "package:" data URI.
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:" + GAME, delete.getDataString());
    }

    @Test
    public void deviceInfoAndToast() throws Exception {
        // Fixes ANDROID_ID so the device info has a known value to compare.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        JSONObject info = new JSONObject(bridge.getDeviceInfo());
        assertEquals("a1b2", info.getString("androidId"));
        assertEquals("m42", info.getString("media_id"));
        // This is the same package name that appears as app_package in the list address.
        assertEquals("com.cocos.game", info.getString("gamePackageName"));
        bridge.showToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pagesIntentsGameAndAdList() {
        bridge.openBrowser("https://example.org/a");
        assertEquals("https://example.org/a", shadowOf(activity).getNextStartedActivity().getDataString());
        bridge.startKeFu("12345");
        // Only the prefix of the chat address is checked.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("mqqwpa://im/chat?") );
        bridge.startWebView(server.base + "/task.html");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.base + "/task.html", page.getStringExtra("url"));
        bridge.jumpAdList(server.base + "/list.html", 7);
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), list.getComponent().getClassName());
        // jumpAdList opens another WebViewActivity, with ad_id appended to the given address as a
        // query parameter.
        assertEquals(server.base + "/list.html?ad_id=7", list.getStringExtra("url"));
        bridge.playGameWithUrl("{\"title\":\"Demo\",\"url\":\"" + server.base + "/game.html\"}");
        Intent play = shadowOf(activity).getNextStartedActivity();
        // Robolectric records started intents without creating the activity, so the test builds
        // PlayGameActivity from the recorded intent.
        PlayGameActivity game = Robolectric.buildActivity(PlayGameActivity.class, play).setup().get();
        assertEquals("Demo", game.getTitle().toString());
        assertEquals(server.base + "/game.html", shadowOf(game.webView).getLastLoadedUrl());
        bridge.back();
        // back() finishes the activity that hosts the bridge.
        assertTrue(activity.isFinishing());
    }
}
