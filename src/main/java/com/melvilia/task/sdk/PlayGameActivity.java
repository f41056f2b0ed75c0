/*
 * Shows a game page in a full-screen WebView, built from the game JSON passed in the "game" extra.
 * If the game has an icon, the icon is downloaded into the cache directory through NetClient. Each
 * download callback is forwarded unchanged to a TaskDescriptionCallback. The first back press
 * opens a dialog handled by PlayGameBackListener, and any later press goes through normal back
 * handling.
 */
package com.melvilia.task.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.melvilia.task.sdk.model.GameInfo;
import com.melvilia.task.sdk.net.NetClient;
import com.melvilia.task.sdk.net.callback.CancelledException;
import com.melvilia.task.sdk.net.callback.CommonCallback;
import com.melvilia.task.sdk.net.request.RequestOptions;

import org.json.JSONObject;

import java.io.File;

import app.bridge.PlayGameBackListener;
import app.bridge.TaskDescriptionCallback;
import app.task.sdk.internal.core.DialogHelper;
import app.task.sdk.lib.common.FileNameUtils;
import app.task.sdk.lib.util.AppUtils;

/**
 * Plays a game page. The first back asks whether to keep playing for the reward (then the game window
 * shows) or to leave; the task list gets its game's title and icon.
 */
public class PlayGameActivity extends Activity {

    public GameInfo game;
    public JSONObject config;
    /** The game's page. */
    public WebView webView;
    /**
     * Set on the first back press. Nothing in this class clears it.
     */
    public boolean backAsked;

    public static void launch(Activity from, GameInfo game) {
        // Passes the normalized JSON text rather than the object, so the game must come from
        // GameInfo.fromJson, which fills json.
        from.startActivity(new Intent(from, PlayGameActivity.class).putExtra("game", game.json));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or malformed extra still yields a GameInfo with empty strings and an empty
        // config.
        game = GameInfo.fromJson(getIntent().getStringExtra("game"));
        config = game.config;
        setTitle(game.title);
        webView = new WebView(this);
        AppUtils.setupWebView(this, webView);
        setContentView(webView);
        webView.loadUrl(game.url);
        // optString gives an empty string for a missing icon, so the download is skipped in that
        // case.
        if (!TextUtils.isEmpty(game.icon)) {
            final TaskDescriptionCallback description = new TaskDescriptionCallback(this);
            RequestOptions icon = new RequestOptions(game.icon);
            // The cache file name is derived from the icon address, so the same icon always maps
            // to the same file.
            icon.setSaveFilePath(new File(getCacheDir(), FileNameUtils.toFileName(game.icon)).getPath());
            // NetClient delivers these callbacks on the main thread, followed by onFinished.
            NetClient.http().request(icon, new CommonCallback<File>() {
                @Override
                public void onSuccess(File result) {
                    description.onSuccess(Drawable.createFromPath(result.getPath()));
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    description.onError(ex, isOnCallback);
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    description.onCancelled(cex);
                }

                @Override
                public void onFinished() {
                    description.onFinished();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // On the second press the activity closes without asking again.
        if (backAsked) {
            super.onBackPressed();
            return;
        }
        backAsked = true;
        DialogHelper.show(this, "再玩一会儿就能领取奖励", "继续试玩", "退出", new PlayGameBackListener(this));
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super so the page stops running with the activity.
        webView.destroy();
        super.onDestroy();
    }
}
