/*
 * Handles the result of the login panel opened from LoginManager.startLogin. Success closes any
 * policy dialog and reports to the manager's callback. Code 2003 opens the policy dialog. Any
 * other failure reports "login failed".
 */
package com.m3839.sdk.single;

import android.app.DialogFragment;
import android.os.Bundle;

import com.m3839.sdk.login.bean.LoginCacheInfo;
import com.m3839.sdk.login.callback.LoginResultListener;
import com.m3839.sdk.single.dialog.PolicyDialog;

public class LoginResultHandler implements LoginResultListener {
    public final LoginManager manager;

    public LoginResultHandler(LoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(boolean isSuccessful, int errorCode, LoginCacheInfo loginCacheInfo) {
        // 登录成功
        if (isSuccessful) {
            if (null != manager.policyDialog) {
                manager.policyDialog.dismiss();
            }
            // The callback is used without a null check, so init must already have set it;
            // errorCode is passed on as the result code.
            manager.callback.onResult(errorCode, "login success");
            return;
        }

        // Policy dialog present: Avoid repeated requests
        if (2003 == errorCode) {
            DialogFragment currentDialog = manager.policyDialog;
            // An already attached policy dialog means one is on screen, so a repeated 2003 returns
            // instead of stacking a second dialog.
            if (currentDialog != null &&  currentDialog.isAdded()) { return; }

            // Relies on policyInfo, which PresenterCallback.onSuccess stores after the
            // login-switch reply; the fragment tag matches the one used there.
            String content = manager.policyInfo.content;
            // show popover with content
            PolicyDialog dialog = new PolicyDialog();
            Bundle data = new Bundle();
            data.putString("content", content);
            dialog.setArguments(data);
            manager.policyDialog = dialog;
            manager.policyDialog.show(manager.activity.getFragmentManager(), "com.fcm.sdk:login.policy");
        } else {
            manager.callback.onResult(errorCode, "login failed");
        }
    }
}
