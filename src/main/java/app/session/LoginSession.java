/*
 * Keeps one process-wide session that runs a periodic heartbeat and reacts when the heartbeat
 * reports the session should end. attach stores the callback and activity and starts the shared
 * HeartbeatTimer, whose ticks call onTick to run a liveness check through the presenter's checker.
 * On onToggle(false) the timer is halted, onSessionEnd is reported, and a notice dialog is shown
 * whose button calls onConfirmExit and then exits the app. The dialog and the exit use whichever
 * activity was attached last.
 */
package app.session;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;

import app.session.callback.SessionCallback;
import com.m3839.sdk.anti.AliveCallback;
import com.m3839.sdk.anti.AliveChecker;
import com.m3839.sdk.anti.AlivePresenter;
import com.m3839.sdk.anti.AntiDialogView;
import com.m3839.sdk.anti.AntiPresenter;
import com.m3839.sdk.anti.HeartbeatTimer;
import com.m3839.sdk.anti.PopStateListener;
import com.m3839.sdk.common.dialog.NoticeDialog;
import com.m3839.sdk.common.util.AppUtil;

/**
 * Single shared instance; its constructor registers it through HeartbeatTimer.getInstance().setTickListener(this), so a second
 * instance would register a second listener.
 */
public class LoginSession implements PopStateListener, HeartbeatTimer.TickListener {

    /**
     * Replaced on every attachActivity call; the dialog's click listener reads this field when
     * clicked, not when the dialog was built.
     */
    private Activity activity;
    /**
     * May be null, so each use is null-checked.
     */
    public SessionCallback sessionCallback;

    /**
     * Declared as AntiPresenter, but onTick casts it to AlivePresenter, so it must stay that
     * class.
     */
    private AntiPresenter task;
    /**
     * Null until the first kick, then kept and reused.
     */
    private NoticeDialog dialog;

    public static LoginSession getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily
     * and only once under JVM class-initialization rules.
     */
    public static class InstanceHolder {
        public static final LoginSession INSTANCE = new LoginSession();
    }

    private LoginSession() {
        task = new AlivePresenter(this);

        // task is assigned before the listener is registered, so onTick never sees it unset.
        HeartbeatTimer.getInstance().setTickListener(this);
    }

    public void attach(Activity activity, SessionCallback sessionCallback) {
        this.sessionCallback = sessionCallback;
        // Calling attachActivity alone keeps the previously stored callback.
        attachActivity(activity);
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;

        HeartbeatTimer.TimerHolder.instance.start();
    }

    private void showKickDialog() {
        // The dialog is built once. Later calls only re-show it when it is hidden, so repeated
        // onToggle(false) calls never stack dialogs.
        DialogFragment current = dialog;
        if (current == null) {
            dialog = new NoticeDialog();
            dialog.setTitle("提示");
            dialog.setContent("账号已在新设备登录，点击确定退出游戏");
            dialog.setButtonText("确定");
            dialog.setButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (sessionCallback != null) {
                        sessionCallback.onConfirmExit();
                    }
                    // Runs after onConfirmExit, so the callback gets its notice before the app
                    // exits.
                    AppUtil.exitApp(activity);
                }
            });
            dialog.show2(activity);
        } else if (!current.isVisible()) {
            dialog.showWithActivity(activity);
        }
    }

    @Override
    public void onToggle(boolean intercept) {
        // Only false acts; true is ignored.
        if (!intercept) {
            // The timer is halted through its fields before the callback is told, so onSessionEnd
            // runs after the heartbeat has stopped.
            HeartbeatTimer timer = HeartbeatTimer.TimerHolder.instance;
            timer.scheduled = false;
            timer.stopped = true;
            // cancel the pending tick
            timer.handler.removeCallbacks(timer.tickRunnable);

            if (sessionCallback != null) {
                sessionCallback.onSessionEnd();
            }

            showKickDialog();
        }
    }

    /**
     * Always returns false.
     */
    public boolean n() {
        return false;
    }

    @Override
    public void onTick() {
        AlivePresenter presenter = (AlivePresenter) task;
        // Any exception from the request is printed and swallowed, so onTick never throws.
        try {
            // The checker field is declared as AntiDialogView and cast to AliveChecker; a failed
            // cast is caught below like any other exception.
            AntiDialogView model = presenter.aliveChecker;
            AliveCallback callback = new AliveCallback(presenter);
            ((AliveChecker) model).checkAlive(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors are ignored.
     */
    @Override
    public void onError(int code, String message) {
    }

    /**
     * Does nothing.
     */
    public void p() {
    }
}
