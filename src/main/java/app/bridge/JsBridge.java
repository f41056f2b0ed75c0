/*
 * Exposes methods that page JavaScript calls through a WebView interface: closing the host
 * activity, starting and pausing downloads, launching, uninstalling or checking apps, opening
 * browser, chat or web pages, showing toasts, and returning a JSON snapshot of device facts.
 * WebView invokes these methods on a background thread, so every method that shows UI or starts an
 * activity moves its work onto the activity's UI thread with runOnUiThread. The query methods run
 * directly and return plain values. Download progress goes back through the shared Handler as
 * messages with what 1, arg1 a state code (1 loading, 2 done, 3 failed), arg2 a percentage and obj
 * the download URL.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.melvilia.task.sdk.PlayGameActivity;
import com.melvilia.task.sdk.WebViewActivity;
import com.melvilia.task.sdk.net.callback.Cancelable;
import com.melvilia.task.sdk.model.GameInfo;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

import app.task.sdk.internal.core.SdkCore;
import app.download.task.DownloadCallback;
import app.download.task.DownloadManager;
import app.download.task.DownloadTask;
import app.task.sdk.lib.util.AppUtils;
import app.jump.JumpServiceImpl;

/**
 * 网页和sdk js交互
 */
public class JsBridge {

    /**
     * Host activity, used as the Context for every call and as the target of finish; the nested
     * download runnable reaches it through its bridge reference.
     */
    public Activity activity;

    /**
     * Receives download status messages; when it is null the download listener sends nothing.
     */
    public Handler handler;

    public JsBridge(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    public void back() {
        try {
            // Any failure is only printed, so the JavaScript caller never sees an exception.
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载并安装
     */
    @JavascriptInterface
    public void downloadAndInstall(String url, String packageName) {
        // The runnable may show a toast, so it runs on the UI thread; the empty-URL check happens
        // there, not here.
        activity.runOnUiThread(new DownloadRunnable(this,url,packageName));
    }

    /**
     * 获取Json格式的基础设备信息
     */
    @JavascriptInterface
    public String getDeviceInfo() {
        int sdkVersion = Build.VERSION.SDK_INT;
        Context ctx = activity;
        // Values are gathered in a string map and serialized at the end; because the outer catch
        // wraps every step, a failure midway still returns the keys put before it, e.g. {} if the
        // first lookup throws.
        HashMap<String, String> params = new HashMap<String, String>();
        try {
            String deviceBrand = Build.BRAND;
            String systemModel = Build.MODEL;
            String packageName = ctx.getApplicationInfo().packageName;

            String gameName;
            try {
                PackageManager manager = ctx.getPackageManager();
                PackageInfo localPackageInfo = manager.getPackageInfo(packageName, 0);
                // The label is the app's display name from its manifest; when the package lookup
                // fails, gameName is set to an empty string.
                gameName = localPackageInfo == null ? null
                        : localPackageInfo.applicationInfo.loadLabel(manager).toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                gameName = "";
            }
            params.put("gameName", gameName);
            params.put("gamePackageName", ctx.getApplicationInfo().packageName);

            // dpi is the screen size in pixels written as width*height, e.g. 1080*2340; from API
            // 17 getRealSize includes the system bars, and older versions fall back to getSize.
            WindowManager wm1 = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            Point size1 = new Point();
            if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                wm1.getDefaultDisplay().getRealSize(size1);
            } else {
                wm1.getDefaultDisplay().getSize(size1);
            }
            int width = size1.x;
            WindowManager wm2 = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            Point size2 = new Point();
            if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                wm2.getDefaultDisplay().getRealSize(size2);
            } else {
                wm2.getDefaultDisplay().getSize(size2);
            }
            params.put("dpi", width + "*" + size2.y);

            // hasSim starts at 1 and drops to 0 only for the unknown or absent SIM states; ready,
            // PIN, PUK, network-locked and any other state count as present, and an exception
            // leaves it at 1.
            int hasSim = 1;
            try {
                TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                int simState = telephonyManager.getSimState();
                switch (simState) {
                    case (TelephonyManager.SIM_STATE_UNKNOWN):
                        hasSim = 0;
                        break;
                    case (TelephonyManager.SIM_STATE_ABSENT):
                        hasSim = 0;
                        break;
                    case (TelephonyManager.SIM_STATE_READY):
                        break;
                    case (TelephonyManager.SIM_STATE_PIN_REQUIRED):
                        break;
                    case (TelephonyManager.SIM_STATE_PUK_REQUIRED):
                        break;
                    case (TelephonyManager.SIM_STATE_NETWORK_LOCKED):
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            params.put("hasSim", hasSim + "");

            // networkType codes: 0 means no active or available network or an error, 1 Wi-Fi, 2 a
            // 2G type, 3 a 3G type, 4 LTE and 5 any other mobile type.
            int netWorkType = 0;
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(ctx.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                    if (info != null) {
                        boolean available = info.isAvailable();
                        if (available) {
                            NetworkInfo.State state = null;
                            NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                            if (wifi != null) {
                                state = wifi.getState();
                            }
                            // The mobile type is consulted only when Wi-Fi info is missing or
                            // neither connected nor connecting; e.g. the active network is
                            // available, Wi-Fi is disconnected and telephony reports LTE, which
                            // gives 4.
                            if (wifi == null || (state != NetworkInfo.State.CONNECTED && state != NetworkInfo.State.CONNECTING)) {
                                TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(ctx.TELEPHONY_SERVICE);
                                switch (telephonyManager.getNetworkType()) {
                                    // 3G
                                    case TelephonyManager.NETWORK_TYPE_UMTS:
                                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                    case TelephonyManager.NETWORK_TYPE_HSPA:
                                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                                        netWorkType = 3;
                                        break;
                                    // 2G
                                    case TelephonyManager.NETWORK_TYPE_EDGE:
                                    case TelephonyManager.NETWORK_TYPE_GPRS:
                                    case TelephonyManager.NETWORK_TYPE_CDMA:
                                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                                    case TelephonyManager.NETWORK_TYPE_IDEN:
                                        netWorkType = 2;
                                        break;
                                    // The default label sits before the LTE case, but a switch
                                    // still matches LTE to its own label, so only unlisted types
                                    // get 5.
                                    default:
                                        netWorkType = 5;
                                        break;
                                    // 4G
                                    case TelephonyManager.NETWORK_TYPE_LTE:
                                        netWorkType = 4;
                                        break;
                                }
                            } else {
                                netWorkType = 1;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            params.put("networkType", netWorkType + "");
            params.put("os", "Android");
            // Milliseconds since boot from elapsedRealtime, which counts deep sleep; it is not a
            // wall-clock timestamp.
            params.put("bootTime",  SystemClock.elapsedRealtime() + "");
            params.put("systemVersion", Build.VERSION.RELEASE);
            params.put("systemModel", systemModel);
            params.put("deviceBrand", deviceBrand);

            // media_id is read from the SDK core singleton.
            params.put("media_id", SdkCore.getInstance().getMediaId());
            String androidId = "";
            try {
                androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            params.put("androidId", androidId);
            String serialNumber = "";
            try {
                // From API 26 Build.getSerial is used; it throws when the app lacks the
                // phone-state permission, which leaves serial as an empty string.
                if (sdkVersion >= Build.VERSION_CODES.O) {
                    serialNumber = Build.getSerial();
                } else {
                    serialNumber = Build.SERIAL;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            params.put("serial", serialNumber);
            // This literal matches the string that getSdkVersion returns.
            params.put("sdk_version", "3.0.1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject(params);
        return jsonObject.toString();
    }

    /**
     * 获取SDK版本号
     */
    @JavascriptInterface
    public String getSdkVersion() {
        // The same version string that getDeviceInfo reports under sdk_version.
        return "3.0.1";
    }

    /**
     * 跳转广告列表
     */
    @JavascriptInterface
    public void jumpAdList(final String url, final int adId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The jump service singleton passes url and adId on to the SDK core's jumpAdList.
                JumpServiceImpl.getInstance().launch(activity, url, adId);
            }
        });
    }

    /**
     * 打开浏览器
     */
    @JavascriptInterface
    public void openBrowser(final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null or empty URL shows a toast instead of launching; parse or launch
                    // errors, such as no app handling the URI, are caught and printed.
                    if (TextUtils.isEmpty(url)) {
                        AppUtils.showToast(activity, "传入的地址为空");
                        return;
                    }
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK opens the viewer in its own task, separate from this activity's.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 检测应用是否安装
     */
    @JavascriptInterface
    public int checkAppInstalled(String packageName) {
        boolean isInstalled = AppUtils.isInstalled(activity, packageName);
        // Reports 1 when installed and 0 otherwise to the JavaScript side.
        return isInstalled ? 1 : 0;
    }

    /**
     * 通过包名启动应用(如果应用不存在，弹出提示)
     */
    @JavascriptInterface
    public void startApp(final String packageName) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(packageName)) {
                    AppUtils.showToast(activity, "包名为空");
                    return;
                }
                // The opening toast shows before the launch attempt; if launchApp returns false, a
                // second toast says the app does not exist.
                AppUtils.showToast(activity, "即将打开应用...");
                if (!DownloadManager.getInstance().launchApp(activity, packageName)) {
                    AppUtils.showToast(activity, "该应用不存在！请稍后再试");
                }
            }
        });
    }


    /**
     * 卸载应用
     */
    @JavascriptInterface
    public void uninstallApp(final String packageName) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Builds a package:<name> URI and hands it to the system uninstall screen through
                // ACTION_DELETE, where the user confirms.
                Uri packageUri = Uri.fromParts("package", packageName, null);
                Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * 暂停下载应用
     */
    @JavascriptInterface
    public void pauseDownload(final String url, final String packageName) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The task is created only to derive the packageUrl key used in
                // DownloadManager.tasks. The Cancelable stored under that key is cancelled and
                // then removed from the map. If no entry exists, nothing happens.
                DownloadTask task = DownloadTask.create(url, packageName);
                DownloadManager manager = DownloadManager.getInstance();
                if (manager.tasks.containsKey(task.packageUrl)) {
                    Cancelable cancelable = manager.tasks.get(task.packageUrl);
                    if (cancelable != null) {
                        cancelable.cancel();
                        manager.tasks.remove(task.packageUrl);
                    }
                }
            }
        });
    }

    /**
     * 弹窗提示
     */
    @JavascriptInterface
    public void showToast(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.showToast(activity, message);
            }
        });
    }

    /**
     * 弹出QQ客服窗口
     */
    @JavascriptInterface
    public void startKeFu(final String qqNo) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // startQQKeFu is called here because it starts an activity and may show a toast,
                // so it must run on the UI thread.
                startQQKeFu(activity,qqNo);
            }
        });
    }

    /**
     * 传入的QQ客服
     */
    private void startQQKeFu(Context ctx, String qqNo) {
        try {
            String qqUrl = "";
            if (TextUtils.isEmpty(qqNo)) {
                qqNo = "123456789";
            }
            if (qqNo.startsWith("mqqwpa://")) {
                qqUrl = qqNo;
            } else {
                qqUrl = "mqqwpa://im/chat?chat_type=crm&version=1&src_type=web&web_src=1&wpaType=1&uin=" + qqNo;
            }
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(ctx, "请先安装QQ客户端");
        }
    }

    /**
     * 在新窗口打开网页
     */
    @JavascriptInterface
    public void startWebView(final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opens the URL in a new WebViewActivity.
                WebViewActivity.start(activity, url);
            }
        });
    }

    /**
     * 玩游戏
     */
    @JavascriptInterface
    public void playGameWithUrl(final String json) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("json", "json = " + json);
                AppUtils.showToast(activity, "开始试玩游戏");
                // The raw JSON is logged and a toast shown first; the JSON is then parsed into a
                // GameInfo that PlayGameActivity is launched with.
                GameInfo game = GameInfo.fromJson(json);
                PlayGameActivity.launch(activity, game);
            }
        });
    }

    /**
     * 比较安装时间(游戏是否早于本应用安装)
     */
    @JavascriptInterface
    public int compareInstallTime(String packageName) {
        // Returns 1 only when this app was installed strictly after the given package, e.g. game
        // firstInstallTime 1000 and app 2000 give 1. Missing package info, a non-positive time,
        // equal times, an earlier app install or any exception return 0.
        try {
            PackageInfo gamePackageInfo = AppUtils.getPackageInfo(activity, packageName);
            if (gamePackageInfo == null) {
                return 0;
            }
            long gameFirstTime = gamePackageInfo.firstInstallTime;
            Log.i("json","install time = gameInstallTime" +  gameFirstTime);
            PackageInfo appInfo = AppUtils.getPackageInfo(activity,activity.getApplication().getPackageName());
            if(appInfo == null) {
                return 0;
            }
            long appFirstTime = appInfo.firstInstallTime;
            Log.i("json","install time =  appInstallTime" + appFirstTime);
            if (gameFirstTime <= 0 || appFirstTime <= 0) {
                return 0;
            }
            if (appFirstTime > gameFirstTime) {
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Carries the bridge, URL and package name so the download can start on the UI thread; its
     * listener reads url and bridge.handler from it.
     */
    private class DownloadRunnable implements Runnable {

        private final JsBridge bridge;
        private final String url;
        private final String packageName;

        DownloadRunnable(JsBridge bridge,String url, String packageName) {
            this.bridge = bridge;
            this.url = url;
            this.packageName = packageName;
        }

        @Override
        public void run() {
            if (TextUtils.isEmpty(url)) {
                AppUtils.showToast(bridge.activity, "下载地址为空");
                return;
            }
            // Each call gets a fresh listener, so every download reports progress under its own
            // URL.
            DownloadTask task = DownloadTask.create(url, packageName);
            DownloadManager.getInstance().download(bridge.activity, task, new DownloadProgressListener(this));
        }


        /**
         * Turns download callbacks into Handler messages and remembers the last progress so a
         * failure can report it.
         */
        private class DownloadProgressListener extends DownloadCallback {

            private final DownloadRunnable runnable;
            /**
             * The last reported percentage, stored as a float and cast back to int on failure; it
             * is 0 if the download fails before any progress.
             */
            private float progress;

            DownloadProgressListener(DownloadRunnable runnable) {
                this.runnable = runnable;
            }

            @Override
            public void onProgress(int progress, long speed, long current, long total) {
                if (runnable.bridge.handler != null) {
                    this.progress = progress;
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = 1;//加载数据中
                    message.arg2 = progress;
                    message.obj = runnable.url;
                    runnable.bridge.handler.sendMessage(message);
                }
            }

            @Override
            public void onSuccess(File file) {
                if (runnable.bridge.handler != null) {
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = 2;//加载完成
                    // Success always reports 100, whatever the last progress value was.
                    message.arg2 = 100;
                    message.obj = runnable.url;
                    runnable.bridge.handler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String code, String msg) {
                if (runnable.bridge.handler != null) {
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = 3;//加载失败
                    // Reports the last percentage reached, e.g. a failure after progress 42 sends
                    // arg2 42.
                    message.arg2 = (int) progress;
                    message.obj = runnable.url;
                    runnable.bridge.handler.sendMessage(message);
                }
            }
        }
    }
}
