/*
 * Handles the play-game back dialog. A reward confirmation builds a GameWindow from the activity's
 * game and config and sets a PlayGameCallback on it, while any other confirmation lets the
 * activity go back normally. Dismissing the dialog and changing its checkbox do nothing.
 */
package app.bridge;

import android.view.View;

import com.melvilia.task.sdk.PlayGameActivity;
import com.melvilia.task.sdk.view.window.GameWindow;

import app.task.sdk.internal.core.DialogHelper;

/**
 * 处理玩游戏的返回事件的监听器
 */
public class PlayGameBackListener implements DialogHelper.DialogListener {

    private final PlayGameActivity activity;

    public PlayGameBackListener(PlayGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(View view, boolean isRewardConfirm) {
        if (isRewardConfirm) {
            GameWindow gameWindow = GameWindow.create(this.activity, activity.game, activity.config);
            gameWindow.setCallback(new PlayGameCallback(this.activity));
        } else {
            this.activity.onBackPressed();
        }
    }

    @Override
    public void onDismiss(View view) {

    }

    @Override
    public void onStateChanged(View view, boolean isChecked) {

    }
}
