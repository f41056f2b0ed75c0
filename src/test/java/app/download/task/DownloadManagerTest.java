/*
 * Checks how DownloadManager handles each download request against a local TaskServer that serves
 * a test APK. An installed package is launched, an APK already on disk goes to the installer, a
 * second request for a url in progress replaces its callback, and failed downloads report a code
 * and leave notifications whose click intents carry the package name and a status. The record
 * callback appends one line per outcome to results, and the manager's executor is swapped so work
 * is either queued for inspection or run inline on the test thread.
 */
package app.download.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import app.bridge.JsBridgeTest;
import taskserver.TaskServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    TaskServer server;
    Application app;
    DownloadManager manager;
    List<String> results = new ArrayList<>();

    DownloadCallback record = new DownloadCallback() {
        @Override
        public void onSuccess(File result) {
            results.add("success " + result.getName());
        }

        @Override
        public void onFail(String code, String msg) {
            results.add("fail " + code);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server for target/task-game.apk, stopped in tearDown; resetSdk
        // runs before the singleton manager is fetched.
        server = new TaskServer(new File("target/task-game.apk"));
        app = RuntimeEnvironment.getApplication();
        JsBridgeTest.resetSdk();
        manager = DownloadManager.getInstance();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Pops the next activity intent started through the application, so each call returns a later
     * intent than the one before.
     */
    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void installedLaunchesApkThereInstallsRunningSwapsCallback() throws Exception {
        // With the game installed, download launches the app instead of fetching the APK.
        JsBridgeTest.installGame(app, 1000);
        manager.download(app, DownloadTask.create(server.base + "/apk/a.apk", JsBridgeTest.GAME), record);
        assertEquals(JsBridgeTest.GAME, nextStarted().getComponent().getPackageName());

        DownloadTask other = DownloadTask.create(server.base + "/apk/b.apk", "com.melvilia.demo.other");
        // Copying the APK to the path getFilePath gives for this task makes the manager treat it
        // as already downloaded and start the installer, whose intent carries the APK MIME type.
        Files.copy(new File("target/task-game.apk").toPath(), new File(manager.getFilePath(app, other)).toPath(), StandardCopyOption.REPLACE_EXISTING);
        manager.download(app, other, record);
        assertEquals("application/vnd.android.package-archive", nextStarted().getType());
        // Each of the two requests above called back into record once.
        assertEquals(2, results.size());

        List<Runnable> queued = new ArrayList<>();
        // Using a list's add as the executor queues the download work without running it, so the
        // task stays in progress for the repeated request below.
        manager.executor = queued::add;
        DownloadTask fresh = DownloadTask.create(server.base + "/apk/c.apk", "com.melvilia.demo.third");
        DownloadCallback second = new DownloadCallback() {
        };
        manager.download(app, fresh, record);
        // The repeat for the same url submits no new work: queued stays at one, the callback map
        // keyed by packageUrl now holds second, and a toast says the task is already downloading.
        manager.download(app, fresh, second);
        assertEquals(1, queued.size());
        assertSame(second, manager.callbacks.get(fresh.packageUrl));
        assertEquals("当前任务正在下载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPageThatIsNoApkFails_andEachNotificationClickKeepsItsOwnDownload() throws Exception {
        // Runnable::run makes downloads run inline; the looper is then idled so callbacks posted
        // to it reach record.
        manager.executor = Runnable::run;
        manager.download(app, DownloadTask.create(server.base + "/game.html", "com.melvilia.demo.other"), record);
        manager.download(app, DownloadTask.create(server.base + "/missing.apk", "com.melvilia.demo.third"), record);
        shadowOf(Looper.getMainLooper()).idle();
        // A page that is not an APK fails with code -100 and a missing file with the server's 404,
        // in request order.
        assertEquals(List.of("fail -100", "fail 404"), results);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each notification's content intent must carry the package name that is its ticker text,
        // so clicking one does not act on another's download, and both failed downloads carry
        // status 3.
        for (StatusBarNotification shown : notifications.getActiveNotifications()) {
            Intent click = shadowOf(shown.getNotification().contentIntent).getSavedIntent();
            assertEquals(shown.getNotification().tickerText, click.getStringExtra("packageName"));
            assertEquals(3, click.getIntExtra("downloadStatus", 0));
        }
    }

    @Test
    public void failureIsReportedAndNotificationClickTakesItUpAgain() throws Exception {
        manager.executor = Runnable::run;
        DownloadTask task = DownloadTask.create(server.base + "/missing.apk", "com.melvilia.demo.other");
        manager.download(app, task, record);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("fail 404"), results);
        // The failed task no longer sits in tasks.
        assertTrue(manager.tasks.isEmpty());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = notifications.getActiveNotifications()[0].getNotification();
        assertEquals(3, shadowOf(shown.contentIntent).getSavedIntent().getIntExtra("downloadStatus", 0));

        // the APK has come by other means: a click on the failed download's notification installs it
        Files.copy(new File("target/task-game.apk").toPath(), new File(manager.getFilePath(app, task)).toPath());
        // Sending the saved PendingIntent stands for the click; with the APK now at the task's
        // path, it leads to the installer intent checked below.
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = nextStarted();
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
