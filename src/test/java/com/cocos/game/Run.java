package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.m3839.stub.SdkServer;
import com.meltara.speech.net.ApiManager;
import com.meltara.speech.util.ImageLoader;
import com.meltara.speech.voicereadsdk.bean.resp.SingleAdDetailResult;
import com.melvilia.task.sdk.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import app.download.task.DownloadManager;
import app.task.sdk.lib.common.UrlBuilder;
import app.web.dialog.WebViewDialog;
import speechserver.SpeechServer;
import taskserver.TaskServer;

/**
 * The start, with Robolectric as the Android host (not in the default test run):
 * mvn -q test -Dtest=Run -Drun.file=calls.txt
 * Launches the manifest's launcher activity and follows each activity it starts, then plays the game
 * script's part: each line of the file calls a static method of AppActivity as the engine's bridge
 * does, e.g. showVideo("onReward()", "1"); "click text" clicks what shows that text, "js
 * Interface.method(...)" plays a web page's part and "png file.png" writes the current screen; "task page"
 * opens the task SDK's WebViewActivity on that page, "dialog" its WebViewDialog, "$host" standing for
 * the stand-in task server; "voice Screen logId" opens a voice-ad screen on the ad the stand-in ad
 * service serves for logId. Prints each evaluated script, toast, started intent, dialog, login log line
 * and the newest script a shown page got ("page:"). The sign-in, task and ad stand-in servers run with
 * their settings pointed at them. The tests start the program through start(), call() and voice().
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Run {
    /**
     * The newest activity follow() built; roots() and png() read it.
     */
    static Activity current;
    /** Drives the current activity's lifecycle. */
    public static ActivityController<? extends Activity> controller;
    public static final List<Intent> started = new ArrayList<>();
    /**
     * Counts already seen, so settle() prints only toasts and log lines that are new.
     */
    private static int toasts, logs;
    private static Dialog dialog;
    /**
     * The last script printed per WebView, so an unchanged script is not printed again.
     */
    private static final Map<WebView, String> pages = new HashMap<>();
    /** The voice-ad SDK's stand-in ad service, started first: the SDK's client is built once, on the setting it finds. */
    public static final SpeechServer SPEECH = SpeechServer.shared();

    @Test
    public void run() throws Exception {
        start();
        TaskServer tasks = new TaskServer(new File("target/task-game.apk"));
        System.setProperty(UrlBuilder.HOST_PROPERTY, tasks.base);
        // the device's package installer, which installing a task's APK opens
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        // With checkActivities(true), an APK VIEW intent would throw if no installer resolved it.
        IntentFilter apk = new IntentFilter(Intent.ACTION_VIEW);
        apk.addCategory(Intent.CATEGORY_DEFAULT);
        apk.addDataType("application/vnd.android.package-archive");
        shadowOf(current.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(current.getPackageManager()).addIntentFilterForActivity(installer, apk);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("run.file", "calls.txt")))) {
            // Blank lines and lines starting with # are skipped.
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            line = line.replace("$host", tasks.base);
            try {
                Object back = null;
                // Prefixed commands are checked first. "dialog" must match exactly, and anything
                // else is taken as an AppActivity call.
                if (line.startsWith("png ")) png(line.substring(4).trim());
                else if (line.startsWith("click ")) click(line.substring(6).trim());
                else if (line.startsWith("js ")) back = js(line.substring(3).trim());
                else if (line.startsWith("task ")) { WebViewActivity.start(current, UrlBuilder.build(current, line.substring(5).trim())); settle(); }
                else if (line.equals("dialog")) { new WebViewDialog(current).show(); settle(); }
                else if (line.startsWith("voice ")) voice(line.split(" ")[1], line.split(" ")[2]);
                else back = call(line);
                if (back != null) System.out.println("returned: " + back);
            } catch (Exception e) {
                System.out.println("threw: " + e);
            }
        }
    }

    /** Launches the launcher activity, lets it run and follows the activities it starts. */
    public static Activity start() {
        Application app = RuntimeEnvironment.getApplication();
        // From here on, starting an activity that nothing resolves throws
        // ActivityNotFoundException.
        shadowOf(app).checkActivities(true);
        SdkServer server = SdkServer.shared();
        // The sign-in server knows player1, the account the login test's callback names.
        server.login.game("YOUR_GAME_ID");
        SdkServer.Account player = server.account("player1");
        player.nick = "Player";
        player.token = "t-player1";
        player.type = "4";
        player.idcardStatus = 1;
        // A fixed ANDROID_ID. Tests that need another value set it after start().
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5d2f8e1a9c3b7046");
        // Baselines taken, so output covers only what this start adds.
        toasts = ShadowToast.shownToastCount();
        logs = ShadowLog.getLogs().size();
        playsVideos();
        follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return current;
    }

    /** The device plays every video for 30 s, ready 0.2 s after it is opened. */
    public static void playsVideos() {
        // MediaInfo(30000, 200): a 30000 ms duration and a 200 ms preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 200));
    }

    /** Settles, then gives the latest intent the app started. */
    public static Intent lastStarted() {
        settle();
        // Throws when nothing has been started yet.
        return started.get(started.size() - 1);
    }

    /**
     * Opens a voice-ad screen (its simple name) on the ad the stand-in serves for logId, fetched as the SDK fetches it, under "data";
     * the app info pages also get the ad's page ("extra_over_page"), the reward guide its experience page ("extra_page_info").
     */
    public static Activity voice(String screen, String logId) throws Exception {
        return voice(screen, logId, new Intent());
    }

    /** As voice(screen, logId), with the given intent's extras besides "data" (e.g. the interactive video's display mode). */
    public static Activity voice(String screen, String logId, Intent extras) throws Exception {
        ApiManager api = ApiManager.SingletonHolder.INSTANCE;
        okhttp3.RequestBody body = api.buildRequestBody(Collections.singletonMap("logId", logId));
        // The ad is fetched through the SDK's own ApiManager client, so the screen gets what the
        // SDK would parse.
        SingleAdDetailResult ad = api.apiService.getAdDetail(body).execute().body().data;
        // The screen name is joined to the SDK's activity package, and that class must exist.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName("com.meltara.speech.voicereadsdk.ui.activity." + screen)).putExtras(extras).putExtra("data", ad);
        if (screen.startsWith("SpeechVoiceAppInfo")) intent.putExtra("extra_over_page", api.apiService.getOverPage(body).execute().body().data);
        if (screen.equals("SpeechVoiceMultipleRewardExternalGuideActivity")) intent.putExtra("extra_page_info", api.apiService.getExperiencePage(body).execute().body().data);
        follow(intent);
        return current;
    }

    /** Calls "name(arg, ...)" on AppActivity (strings in double quotes, numbers bare), then settles. */
    public static Object call(String line) throws Exception {
        return invoke(AppActivity.class, null, line);
    }

    /** Plays a web page's part: "Interface.method(arg, ...)" on a JavaScript interface registered on a shown WebView. */
    public static Object js(String line) throws Exception {
        // The interface name is the text before the first dot; the rest is parsed as the call.
        String name = line.substring(0, line.indexOf('.'));
        for (View root : roots()) {
            for (View v : find(root, v -> v instanceof WebView)) {
                Object bridge = shadowOf((WebView) v).getJavascriptInterface(name);
                // The first WebView exposing that interface wins, searching the latest dialog
                // first.
                if (bridge != null) return invoke(bridge.getClass(), bridge, line.substring(name.length() + 1));
            }
        }
        throw new IllegalStateException("no WebView shows interface " + name);
    }

    /** Clicks the shown view (in the latest dialog first) whose text is the given one, as a tap does: its nearest clickable view takes it. */
    public static void click(String text) {
        for (View root : roots()) {
            for (View v : find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()))) {
                while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
                v.performClick();
                settle();
                // Only the first matching view is clicked.
                return;
            }
        }
        throw new IllegalStateException("nothing shows " + text);
    }

    private static Object invoke(Class<?> cls, Object target, String line) throws Exception {
        // The whole line must be name(args); trailing whitespace is allowed.
        Matcher m = Pattern.compile("(\\w+)\\((.*)\\)\\s*").matcher(line.trim());
        if (!m.matches()) throw new IllegalArgumentException("not a call: " + line);
        List<String> args = new ArrayList<>();
        // Only double-quoted strings and integers are taken as arguments.
        Matcher a = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"|(-?\\d+)").matcher(m.group(2));
        while (a.find()) {
            // \n becomes a newline, and any other escaped character stands for itself (\" → ", \\
            // → \). quoteReplacement keeps $ and \ in the result literal.
            args.add(a.group(1) == null ? a.group(2) : Pattern.compile("\\\\(.)").matcher(a.group(1))
                    .replaceAll(e -> Matcher.quoteReplacement(e.group(1).equals("n") ? "\n" : e.group(1))));
        }
        for (Method method : cls.getDeclaredMethods()) {
            Class<?>[] types = method.getParameterTypes();
            // A method matches by name, argument count and static-ness (static exactly when target
            // is null). The first match found is used.
            if (!method.getName().equals(m.group(1)) || types.length != args.size()
                    || Modifier.isStatic(method.getModifiers()) != (target == null)) continue;
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // Only int parameters are converted; every other parameter receives the String as
                // is.
                values[i] = types[i] == int.class ? (Object) Integer.parseInt(args.get(i)) : args.get(i);
            }
            method.setAccessible(true);
            try {
                return method.invoke(target, values);
            } catch (InvocationTargetException e) {
                // The called method's own exception reaches the caller unwrapped.
                throw (Exception) e.getCause();
            } finally {
                // settle() runs even when the call throws.
                settle();
            }
        }
        throw new NoSuchMethodException(line);
    }

    /** Lets the main looper run for five seconds (the stand-in servers answer, running downloads end) and prints what came back. */
    /** The SDK's request pool (com.m3839.sdk.common.util.ExecutorHelper): settle waits for its answers too. */
    static final Object HTTP = field(com.m3839.sdk.common.util.ExecutorHelper.class, "POOL");
    /** The voice-ad SDK's image pool; its ad calls run on the client's dispatcher. */
    static final Object IMAGES = field(ImageLoader.class, "POOL");

    static Object field(Class<?> cls, String name) {
        try {
            java.lang.reflect.Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            // A null target reads a static field.
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean busy(Object executor) {
        // A pool is busy while completed tasks trail submitted ones. Any executor that is not a
        // ThreadPoolExecutor never counts as busy.
        return executor instanceof ThreadPoolExecutor pool && pool.getCompletedTaskCount() < pool.getTaskCount();
    }

    public static void settle() {
        // 20 rounds of 250 ms give 5 s of looper time. Each round sleeps at least 20 ms, then
        // keeps sleeping while a pool is busy; waits is shared across rounds, capping this at
        // about 10 s in all.
        for (int i = 0, waits = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                do Thread.sleep(20);
                while ((busy(DownloadManager.getInstance().executor) || busy(HTTP) || busy(IMAGES)
                        || busy(ApiManager.SingletonHolder.INSTANCE.client.dispatcher().executorService())) && waits++ < 500);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        List<ShadowLog.LogItem> log = ShadowLog.getLogs();
        // Continues from the last printed log index and prints tags starting with run.log, which
        // defaults to "Addiction".
        for (; logs < log.size(); logs++) {
            if (log.get(logs).tag.startsWith(System.getProperty("run.log", "Addiction"))) System.out.println("log: " + log.get(logs).tag + " " + log.get(logs).msg);
        }
        // Only the latest toast is printed, even if several were shown since the last settle.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (View root : roots()) {
            for (View v : find(root, v -> v instanceof WebView)) {
                String js = shadowOf((WebView) v).getLastEvaluatedJavascript();
                // put returns the previous script, so a script is printed only when it changed.
                if (js != null && !js.equals(pages.put((WebView) v, js))) System.out.println("page: " + js);
            }
        }
        Dialog latest = ShadowDialog.getLatestDialog();
        // A dialog is printed once: when it is newly the latest and is showing.
        if (latest != null && latest != dialog && (dialog = latest).isShowing()) {
            System.out.println("dialog: " + dialog.getClass().getName() + " " + find(dialog.getWindow().getDecorView(), v -> v instanceof TextView && ((TextView) v).length() > 0)
                    .stream().map(v -> ((TextView) v).getText()).collect(Collectors.toList()));
        }
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started.add(next);
            System.out.println("started: " + next + (next.getData() == null ? "" : " " + next.getData()));
            // Only activities of the app's own package are followed. Others, such as the installer
            // or VIEW intents, are only recorded.
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(current.getPackageName())) {
                follow(next);
            }
        }
    }

    private static void follow(Intent intent) {
        try {
            // The intent must name an explicit component that is an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the new activity through create, start, resume and visible.
            controller = Robolectric.buildActivity(cls, intent).setup();
            current = controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        settle();
    }

    /** The shown dialogs' windows, latest first, then the current activity's. */
    private static List<View> roots() {
        List<View> roots = new ArrayList<>();
        // Inserting at 0 reverses the shown order, so later dialogs come first.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) roots.add(0, d.getWindow().getDecorView());
        roots.add(current.getWindow().getDecorView());
        return roots;
    }

    private static List<View> find(View view, Predicate<View> which) {
        List<View> out = new ArrayList<>();
        // Hidden views never match, nor do their descendants, since isShown checks every ancestor.
        if (view.isShown() && which.test(view)) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(find(((ViewGroup) view).getChildAt(i), which));
        }
        return out;
    }

    /** Writes a PNG of the current activity's screen. */
    public static void png(String file) throws Exception {
        View view = current.getWindow().getDecorView();
        // A decor view that was never laid out has width 0, which createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
