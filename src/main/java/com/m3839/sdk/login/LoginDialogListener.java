/*
 * Carries the LoginManager so WebLoginDialog can reach its loginCallback and loginPresenter by
 * casting its listener.
 */
package com.m3839.sdk.login;

/**
 * 登录弹窗监听器
 */
public class LoginDialogListener implements WebLoginDialog.DialogListener {

    public final LoginManager manager;

    public LoginDialogListener(LoginManager manager) {
        this.manager = manager;
    }
}
