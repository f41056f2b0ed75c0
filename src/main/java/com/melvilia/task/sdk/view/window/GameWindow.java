/*
 * Adds a semi-transparent horizontal bar to the top-right corner of a PlayGameActivity, on top of
 * its existing content. The bar holds a tip and two buttons. The tip is the config's "tip" value,
 * falling back to the game title. Both buttons share one click listener, which calls refreshGame
 * or callBindMobileWindow on the Callback. Clicks made before setCallback has been called do
 * nothing.
 */
package com.melvilia.task.sdk.view.window;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvilia.task.sdk.PlayGameActivity;
import com.melvilia.task.sdk.model.GameInfo;

import org.json.JSONObject;

/**
 * The small bar over a game being tried: its tip, and buttons to refresh the game and to bind a mobile number.
 */
public class GameWindow {

    public interface Callback {
        void refreshGame();

        void callBindMobileWindow();
    }

    public LinearLayout view;
    public Button refreshButton;
    public Button bindButton;
    private Callback callback;

    /**
     * The bar is attached to the activity inside create, so it shows as soon as this returns. The
     * caller then only needs to set the callback.
     */
    public static GameWindow create(PlayGameActivity activity, GameInfo game, JSONObject config) {
        final GameWindow window = new GameWindow();
        window.view = new LinearLayout(activity);
        window.view.setBackgroundColor(0xcc202020);
        TextView tip = new TextView(activity);
        tip.setTextColor(Color.WHITE);
        tip.setText(config.optString("tip", game.title));
        window.view.addView(tip);
        window.refreshButton = new Button(activity);
        window.refreshButton.setText("刷新");
        window.bindButton = new Button(activity);
        window.bindButton.setText("绑定手机");
        // One listener serves both buttons, and it reads window.callback at click time, so a
        // callback set later still takes effect.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (window.callback == null) {
                    return;
                }
                // Buttons are told apart by identity. Any view other than the refresh button is
                // handled as the bind button.
                if (v == window.refreshButton) {
                    window.callback.refreshGame();
                } else {
                    window.callback.callBindMobileWindow();
                }
            }
        };
        window.refreshButton.setOnClickListener(click);
        window.bindButton.setOnClickListener(click);
        window.view.addView(window.refreshButton);
        window.view.addView(window.bindButton);
        // addContentView adds the bar above the content already set, without replacing it.
        activity.addContentView(window.view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return window;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
