/*
 * Checks the SDK's crash handler, its remote log reporting and its file logger. The crash test
 * installs a recording default handler before init, so crashes can be seen passing through the
 * SDK's handler. It then calls that handler directly and reads back every file in the app's
 * crashLogs directory. The reporting test sends an event through LogReporter to the shared
 * SdkServer and checks the recorded request, then shows that an equal report sent at once never
 * reaches the server. The logger test clears SdkConfig's context by reflection to log before init,
 * then reads the logs directory.
 */
package com.m3839.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.m3839.sdk.common.http.callback.HttpCallback;
import com.m3839.sdk.common.report.LogReporter;
import com.m3839.sdk.common.util.LoginCache;
import com.m3839.sdk.common.util.Logger;
import com.m3839.stub.SdkServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CrashAndLogTest {
    /**
     * Captured when JUnit builds the test instance, which it does once per test, so this is the
     * handler in place before the test replaces it.
     */
    private final Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restore() {
        // The default handler is process-wide. Without this, the SDK's handler and the recording
        // lambda would stay installed for every later test in the same JVM.
        Thread.setDefaultUncaughtExceptionHandler(saved);
    }

    /**
     * Concatenates the UTF-8 text of every file in dir in listFiles order. It returns an empty
     * string when the directory has no files or does not exist, because listFiles then gives null.
     */
    private static String read(File dir) throws Exception {
        StringBuilder all = new StringBuilder();
        File[] files = dir.listFiles();
        if (files != null) for (File f : files) all.append(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
        return all.toString();
    }

    @Test
    public void crashesAreWrittenToTheCrashLogAndPassedOnOnce() throws Exception {
        List<Throwable> passedOn = new ArrayList<>();
        // Set before init so the crashes sent below can be counted on their way through the SDK's
        // handler.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        SdkTestSupport.init();
        // A second init must not stack a second SDK handler; if it did, each crash would be passed
        // on twice and passedOn would end with 4 entries instead of 2.
        SdkTestSupport.init(); // the login flow inits the SDK twice
        Context context = RuntimeEnvironment.getApplication();

        // Calling the handler directly, rather than throwing, records a crash without ending the
        // test thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new RuntimeException("boom", new IllegalStateException("root cause")));
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new NullPointerException());

        // Both crashes went through the same handler, so a single read of the directory covers
        // everything that was written.
        String log = read(context.getExternalFilesDir("crashLogs"));
        assertTrue(log, log.contains("java.lang.RuntimeException: boom"));
        // The cause is written as well as the top exception, so the whole chain ends up in the
        // file.
        assertTrue(log, log.contains("java.lang.IllegalStateException: root cause"));
        assertTrue(log, log.contains("主线程名称:"));
        assertTrue("a throwable without message is not written", !log.contains("NullPointerException"));
        // Two crashes, each passed on exactly once, including the message-less one that was left
        // out of the file.
        assertEquals(2, passedOn.size());
    }

    @Test
    public void reportsGoToTheLogServiceWithTheUserAndRepeatsWithinThreeSecondsAreDropped() throws Exception {
        // saveLogin makes u7 the logged-in user whose id must appear in the report. The gameId
        // 1001 comes from SdkTestSupport.init.
        SdkServer server = SdkTestSupport.init();
        LoginCache.saveLogin("u7", "phone", "t");
        List<String> replies = new ArrayList<>();
        HttpCallback callback = new HttpCallback() {
            public void onSuccess(String text) {
                replies.add(text);
            }

            public void onFailure(int code, String text) {
                replies.add("failure " + code);
            }
        };
        Map<String, Object> event = new HashMap<>();
        event.put("action", "打开页面");
        LogReporter.report(event, new HashMap<>(), callback);
        // The reply is delivered on the main looper, which await keeps idling until one reply has
        // been recorded.
        SdkTestSupport.await(() -> replies.size() == 1);
        // The last recorded request is this report, stored by the server as a flat map of fields.
        Map<String, String> sent = server.requests.get(server.requests.size() - 1);
        assertEquals("sdkLog/", sent.get("path"));
        assertEquals("1001", sent.get("gameId"));
        assertEquals("u7", sent.get("userId"));
        assertTrue(replies.get(0).contains("\"code\":100"));

        int before = server.requests.size();
        // A new map with equal content is still dropped, so the repeat is recognised by its
        // content and not by map identity.
        LogReporter.report(new HashMap<>(event), new HashMap<>(), callback);
        Thread.sleep(300);
        // A condition that is already true idles the main looper once, so a late reply would be in
        // replies before the counts are compared.
        SdkTestSupport.await(() -> true);
        assertEquals(before, server.requests.size());
        assertEquals(1, replies.size());
    }

    @Test
    public void loggerAppendsLinesToTheDaysLogFile() throws Exception {
        // SdkConfig is a singleton shared across tests, so its private context is cleared by
        // reflection to get the state before init.
        Field context = SdkConfig.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(SdkConfig.getInstance(), null);
        // Clears the logger's static date left by earlier tests, before the first line is logged.
        Logger.lastLogDate = null;
        Logger.logInfo("Tag0", "before the SDK has a context"); // not written, and no crash
        SdkTestSupport.init();
        Logger.logInfo("Tag1", "first");
        Logger.logError("Tag2", "second");
        String log = read(RuntimeEnvironment.getApplication().getExternalFilesDir("logs"));
        // The (?s) flag lets .* cross newlines. Each line has the form level, HH:mm:ss time, tag,
        // message, then a newline.
        assertTrue(log, log.matches("(?s).*INFO \\d\\d:\\d\\d:\\d\\d Tag1 first\n.*"));
        assertTrue(log, log.matches("(?s).*ERROR \\d\\d:\\d\\d:\\d\\d Tag2 second\n.*"));
    }
}
