/*
 * Checks WebViewDialog and the JavaScript interface it registers as dyhelper, with a local
 * TaskServer as the host that UrlBuilder uses. setUp shows the dialog over a plain activity and
 * takes the bridge object from the web view, so tests call its methods as page script would. The
 * tests cover the url the dialog loads, a download that reports progress and starts the installer,
 * and launchApp and close.
 */
package app.web.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.bridge.JsBridgeTest;
import app.download.task.DownloadManager;
import app.task.sdk.lib.common.UrlBuilder;
import taskserver.TaskServer;

@RunWith(RobolectricTestRunner.class)
public class WebViewDialogTest {

    TaskServer server;
    Activity activity;
    WebViewDialog dialog;
    WebViewDialog.JsBridge helper;

    @Before
    public void setUp() throws Exception {
        server = new TaskServer(new File("target/task-game.apk"));
        // The host property must be set before the dialog is shown so its page is loaded from the
        // local server.
        System.setProperty(UrlBuilder.HOST_PROPERTY, server.base);
        JsBridgeTest.resetSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new WebViewDialog(activity);
        dialog.show();
        helper = (WebViewDialog.JsBridge) shadowOf(dialog.webView).getJavascriptInterface("dyhelper");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loadsBallPageAndDownloadsForIt() {
        // The loaded url is the server's ball page with media_id, app_package and from_source
        // query parameters appended.
        assertEquals(server.base + "/ball.html?media_id=m42&app_package=com.cocos.game&from_source=dy_task_sdk",
                shadowOf(dialog.webView).getLastLoadedUrl());
        DownloadManager.getInstance().executor = Runnable::run;
        String url = server.base + "/apk/game.apk";
        // The request is a JSON string with package_url and package_name, as page script passes
        // it.
        helper.download("{\"package_url\":\"" + url + "\",\"package_name\":\"" + JsBridgeTest.GAME + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // After the inline download completes, the last evaluated script reports progress 100 for
        // the quoted url, and the installer intent follows.
        assertEquals("javascript:onProgress(" + JSONObject.quote(url) + ", 100)", shadowOf(dialog.webView).getLastEvaluatedJavascript());
        assertEquals("application/vnd.android.package-archive", shadowOf(activity).getNextStartedActivity().getType());
    }

    @Test
    public void launchAppAndClose() {
        JsBridgeTest.installGame(activity, 1000);
        helper.launchApp(JsBridgeTest.GAME);
        assertEquals(JsBridgeTest.GAME, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        // A value that is no installed package is opened as an ACTION_VIEW intent with that string
        // as its data.
        helper.launchApp("demo://open?id=1");
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("demo://open?id=1", link.getDataString());
        helper.close();
        assertFalse(dialog.isShowing());
        dialog.show();
        // An empty argument both dismisses the dialog and finishes the host activity.
        helper.launchApp("");
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }
}
