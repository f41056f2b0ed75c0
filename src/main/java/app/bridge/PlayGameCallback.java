/*
 * Forwards each GameWindow request to the play-game page by evaluating a fixed, argument-free
 * JavaScript call in the activity's WebView: refreshGame() or callBindMobileWindow().
 */
package app.bridge;

import com.melvilia.task.sdk.PlayGameActivity;
import com.melvilia.task.sdk.view.window.GameWindow;

import app.task.sdk.lib.util.AppUtils;

/**
 * 玩游戏的回调
 */
public class PlayGameCallback implements GameWindow.Callback {

    private final PlayGameActivity activity;

    public PlayGameCallback(PlayGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void refreshGame() {
        AppUtils.evaluateJs(activity.webView, "refreshGame()");
    }

    @Override
    public void callBindMobileWindow() {
        AppUtils.evaluateJs(activity.webView, "callBindMobileWindow()");
    }
}
