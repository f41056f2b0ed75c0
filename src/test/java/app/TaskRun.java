package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;

import com.melvilia.task.sdk.PlayGameActivity;
import com.melvilia.task.sdk.WebViewActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.download.task.DownloadManager;
import app.task.sdk.lib.common.UrlBuilder;
import app.web.dialog.WebViewDialog;
import taskserver.TaskServer;

/**
 * The task SDK's part of the start (com.cocos.game.Run). Its lines in the run file:
 * "task list" opens WebViewActivity on the task page "list" of the stand-in server (stubs/taskserver);
 * "dialog" opens WebViewDialog (the "ball" page) over the current activity;
 * "JsBridge.name(args)" or "dyhelper.name(args)" plays the page: it calls that JavaScript interface of the
 * open page, "$host" in a string standing for the stand-in server's address. report() prints each script
 * the SDK gives a page ("page:").
 */
public class TaskRun {

    static TaskServer server;
    static WebViewDialog dialog;
    static final Map<WebView, String> seen = new HashMap<>();

    public static boolean handles(String line) {
        return line.startsWith("task ") || line.equals("dialog") || line.matches("\\w+\\.\\w+\\(.*\\)\\s*");
    }

    public static Object run(String line, Activity current) throws Exception {
        if (server == null) {
            server = new TaskServer(new File("target/task-game.apk"));
            System.setProperty(UrlBuilder.HOST_PROPERTY, server.base);
            // the device's package installer
            PackageManager pm = current.getPackageManager();
            ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
            shadowOf(pm).addActivityIfNotPresent(installer);
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("application/vnd.android.package-archive");
            shadowOf(pm).addIntentFilterForActivity(installer, filter);
        }
        if (line.startsWith("task ")) {
            WebViewActivity.start(current, UrlBuilder.build(current, line.substring(5).trim()));
            return null;
        }
        if (line.equals("dialog")) {
            dialog = new WebViewDialog(current);
            dialog.show();
            return null;
        }
        Matcher m = Pattern.compile("(\\w+)\\.(\\w+)\\((.*)\\)\\s*").matcher(line.trim());
        m.matches();
        List<String> args = new ArrayList<>();
        Matcher a = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"|(-?\\d+)").matcher(m.group(3));
        while (a.find()) {
            args.add(a.group(1) == null ? a.group(2) : a.group(1).replaceAll("\\\\(.)", "$1").replace("$host", server.base));
        }
        Object bridge = null;
        for (WebView view : webViews(current)) {
            bridge = bridge != null ? bridge : shadowOf(view).getJavascriptInterface(m.group(1));
        }
        if (bridge == null) {
            throw new IllegalStateException("no open page has " + m.group(1));
        }
        for (Method method : bridge.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(m.group(2)) || types.length != args.size()) continue;
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                values[i] = types[i] == int.class ? (Object) Integer.parseInt(args.get(i)) : args.get(i);
            }
            Object back = method.invoke(bridge, values);
            shadowOf(Looper.getMainLooper()).idle();
            ThreadPoolExecutor downloads = (ThreadPoolExecutor) DownloadManager.getInstance().executor;
            for (int i = 0; downloads != null && downloads.getCompletedTaskCount() < downloads.getTaskCount() && i < 100; i++) {
                Thread.sleep(100);
            }
            return back;
        }
        throw new NoSuchMethodException(line);
    }

    static List<WebView> webViews(Activity current) {
        List<WebView> views = new ArrayList<>();
        if (dialog != null && dialog.isShowing()) views.add(dialog.webView);
        if (current instanceof WebViewActivity) views.add(((WebViewActivity) current).webView);
        if (current instanceof PlayGameActivity) views.add(((PlayGameActivity) current).activity);
        return views;
    }

    /** Prints the newest script the SDK gave each open page. */
    public static void report(Activity current) {
        for (WebView view : webViews(current)) {
            String js = shadowOf(view).getLastEvaluatedJavascript();
            if (js != null && !js.equals(seen.put(view, js))) {
                System.out.println("page: " + js);
            }
        }
    }
}
