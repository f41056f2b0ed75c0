package app.session;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;

import app.session.callback.SessionCallback;
import com.m3839.sdk.anti.b_2;
import com.m3839.sdk.anti.c0;
import com.m3839.sdk.anti.d0;
import com.m3839.sdk.anti.e0;
import com.m3839.sdk.anti.h;
import com.m3839.sdk.anti.j;
import com.m3839.sdk.anti.l;
import com.m3839.sdk.common.dialog.g;
import com.m3839.sdk.common.util.a_2;

/**
 * Single shared instance; its constructor registers it through b_2.a().b(this), so a second
 * instance would register a second listener.
 */
public class LoginSession implements e0, b_2.b_3 {

    private Activity activity;
    public SessionCallback sessionCallback;

    private d0 task;
    private g dialog;

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialisation
     * makes that thread-safe.
     */
    public static LoginSession getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static class InstanceHolder {
        public static final LoginSession INSTANCE = new LoginSession();
    }

    private LoginSession() {
        task = new l(this);

        b_2.a().b(this);
    }

    public void attach(Activity activity, SessionCallback sessionCallback) {
        this.sessionCallback = sessionCallback;
        attachActivity(activity);
    }

    /**
     * The dialog and the exit call always use the activity attached most recently.
     */
    public void attachActivity(Activity activity) {
        this.activity = activity;

        b_2.c_2.a.c();
    }

    private void showKickDialog() {
        // The dialog is built once. Later calls only re-show it when it is hidden, so repeated
        // g(false) calls never stack dialogs.
        DialogFragment current = dialog;
        if (current == null) {
            dialog = new g();
            dialog.D("提示");
            dialog.C("账号已在新设备登录，点击确定退出游戏");
            dialog.y("确定");
            dialog.A(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (sessionCallback != null) {
                        sessionCallback.onConfirmExit();
                    }
                    a_2.n(activity);
                }
            });
            dialog.B(activity);
        } else if (!current.isVisible()) {
            dialog.E(activity);
        }
    }

    @Override
    public void g(boolean intercept) {
        // Only false acts. The timer is stopped before the callbacks run, so no further tick fires
        // while the dialog is up.
        if (!intercept) {
            b_2 timer = b_2.c_2.a;
            timer.c = false;
            timer.b = true;
            // cancel the pending tick
            timer.a.removeCallbacks(timer.e);

            if (sessionCallback != null) {
                sessionCallback.onSessionEnd();
            }

            showKickDialog();
        }
    }

    @Override
    public boolean n() {
        // Always false.
        return false;
    }

    @Override
    public void r() {
        l presenter = (l) task;
        // Any exception from the request is printed and swallowed, so r never throws.
        try {
            c0 model = presenter.a;
            j callback = new j(presenter);
            ((h) model).a(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void l(int code, String message) {
    }

    @Override
    public void p() {
    }
}
