/*
 * Handles the cancel button of the login limit dialog by passing its fixed action code to
 * LoginActionDialog.handleAction. It behaves like LimitDialogClickListener, and only the button it
 * is bound to differs.
 */
package com.m3839.sdk.login;

import android.view.View;

/**
 * 登录限制弹窗按钮点击
 */
public class LoginActionClickListener implements View.OnClickListener {
    public final LoginActionDialog dialog;
    public final int action;

    public LoginActionClickListener(LoginActionDialog dialog, int action) {
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        LoginActionDialog.handleAction(dialog, action);
    }
}
