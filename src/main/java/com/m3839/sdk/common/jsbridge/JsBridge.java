/*
 * Exposes methods to web page JavaScript through @JavascriptInterface and hands each event to a
 * JsBridgeCallback. The WebView calls these methods off the main thread, so the four event methods
 * post to the main thread with ThreadPoster and read the callback only when the task runs. Events
 * map across as follows: the login callback goes to onLoadError, login close to onLoadStart, the
 * real-name callback to onStatusChanged and real-name close to onResultReceived.
 */
package com.m3839.sdk.common.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.m3839.sdk.common.util.AppUtil;
import com.m3839.sdk.common.util.Logger;
import com.m3839.sdk.common.util.ThreadPoster;

/**
 * 供网页 JS 调用的接口，回调在主线程分发
 */
public class JsBridge {
    private final String tag = getClass().getSimpleName();
    private Context context;
    private JsBridgeCallback callback;

    /**
     * The context starts the browser and download intents; a null callback is tolerated because
     * every delivery checks it.
     */
    public JsBridge(Context context, JsBridgeCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public interface JsBridgeCallback {
        void onLoadError(String sdkString, int type, String eventString);
        void onLoadStart();
        void onStatusChanged(int type, String eventString);
        void onResultReceived(int type, String eventString);
    }

    @JavascriptInterface
    public void onJumpToDownloadApp() {
        Logger.logError(tag, "onJumpToDownloadApp= ");
        // Runs directly on the calling JavaScript thread rather than being posted to the main
        // thread.
        AppUtil.jumpToDownloadApp(context);
    }

    @JavascriptInterface
    public void onJumpToWeb(String url) {
        Logger.logError(tag, "onJumpToWeb= " + url);
        // Only http or https targets are opened; anything else, including null, is ignored without
        // notice.
        if (!isWebUrl(url)) return;
        AppUtil.openUrl(context, url);
    }

    private static boolean isWebUrl(String url) {
        if (url == null) return false;
        // Example: an address padded with spaces and written with an upper-case HTTPS scheme
        // passes after trim. A javascript: address fails, and text with no colon gives a null
        // scheme and fails.
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * js 调用登录操作
     *
     * @param sdkString json
     * @param type code
     * @param eventString msg
     */
    @JavascriptInterface
    public void onLoginCallback(String sdkString, int type, String eventString) {
        Logger.logError(tag, "code= " + type + "json=" + sdkString + "====msg==" + eventString);
        // The posted task captures the arguments, so delivery happens later on the main thread
        // with the same values.
        ThreadPoster.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (getCallback(JsBridge.this) != null) {
                    getCallback(JsBridge.this).onLoadError(sdkString, type, eventString);
                }
            }
        });
    }

    @JavascriptInterface
    public void onLoginClose() {
        Log.e(tag, "onLoginClose");
        ThreadPoster.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (getCallback(JsBridge.this) != null) {
                    // Carries no arguments; the close event is reported as onLoadStart.
                    getCallback(JsBridge.this).onLoadStart();
                }
            }
        });
    }

    /**
     * 实名结果回调
     *
     * @param id    状态码
     * @param flags 消息
     */
    @JavascriptInterface
    public void onRealNameCallback(int id, String flags) {
        Logger.logError(tag, "onRealNameCallback= " + id + "===msg=" + flags);
        ThreadPoster.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (getCallback(JsBridge.this) != null) {
                    getCallback(JsBridge.this).onStatusChanged(id, flags);
                }
            }
        });
    }

    /**
     * 实名关闭回调
     *
     * @param id 状态码
     * @param flags 消息
     */
    @JavascriptInterface
    public void onRealNameClose(int id, String flags) {
        Logger.logError(tag, "onRealNameClose code:" + id + ",msg:" + flags);
        ThreadPoster.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (getCallback(JsBridge.this) != null) {
                    getCallback(JsBridge.this).onResultReceived(id, flags);
                }
            }
        });
    }

    /**
     * Static accessor that the posted tasks use to reach this instance's callback.
     */
    public static JsBridgeCallback getCallback(JsBridge jsBridge) {
        return jsBridge.callback;
    }
}
