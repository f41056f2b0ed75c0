/*
 * Confirm-button handler for the login error dialog: it reports 2005 "Exit Game" to the manager's
 * callback, then exits the app.
 */
package com.m3839.sdk.single;

import android.view.View;

import com.m3839.sdk.common.util.AppUtil;

public class ExitClickListener implements View.OnClickListener {
    public final LoginManager manager;

    public ExitClickListener(LoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        manager.notifyCallback(2005,"Exit Game");
        AppUtil.exitApp(manager.activity);
    }
}
