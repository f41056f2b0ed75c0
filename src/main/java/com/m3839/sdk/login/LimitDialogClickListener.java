/*
 * Handles the confirm button of the login limit dialog by passing the action code given at
 * construction to LoginActionDialog.handleAction, the same path the cancel handler takes.
 */
package com.m3839.sdk.login;

import android.view.View;

public class LimitDialogClickListener implements View.OnClickListener {
    public final LoginActionDialog dialog;
    public final int code;

    public LimitDialogClickListener(LoginActionDialog dialog, int code) {
        this.dialog = dialog;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        LoginActionDialog.handleAction(dialog, code);
    }
}
