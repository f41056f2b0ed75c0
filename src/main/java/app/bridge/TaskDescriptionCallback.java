/*
 * Takes the result of an icon load and, on success, sets the activity's recents-screen task
 * description from the game title and the loaded bitmap. Only a BitmapDrawable works; any other
 * Drawable type fails the cast inside the try, which only prints the error and leaves the
 * description unchanged. Errors are logged, and finishing or cancelling does nothing.
 */
package app.bridge;

import android.app.ActivityManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.melvilia.task.sdk.PlayGameActivity;
import com.melvilia.task.sdk.net.callback.CancelledException;
import com.melvilia.task.sdk.net.callback.CommonCallback;

/**
 * 图标加载完成后设置任务描述
 */
public class TaskDescriptionCallback implements CommonCallback {

    private final PlayGameActivity activity;

    public TaskDescriptionCallback(PlayGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Log.i("json","ex = " + ex.getLocalizedMessage());
    }

    @Override
    public void onSuccess(Object value) {
        Drawable drawable = (Drawable)value;
        if(drawable != null) {
            try {
                BitmapDrawable bd = (BitmapDrawable) drawable;
                activity.setTaskDescription(new ActivityManager.TaskDescription(activity.game.title,bd.getBitmap()));
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onCancelled(CancelledException cex) {
    }
}
