/*
 * Receives the login-switch result started by LoginManager.init and decides what the user sees
 * next. On success it stores the PolicyInfo on the manager. It then either starts login at once,
 * when a stored consent is still inside its validity window, or shows the policy dialog. On
 * failure it shows either a configuration error dialog or the shared exit-only error dialog.
 */
package com.m3839.sdk.single;

import android.os.Bundle;

import com.m3839.sdk.common.dialog.ErrorDialogFragment;
import com.m3839.sdk.common.listener.ResultCallback;
import com.m3839.sdk.common.util.CacheUtil;
import com.m3839.sdk.common.util.Logger;
import com.m3839.sdk.single.dialog.ConfigErrorDialog;
import com.m3839.sdk.single.dialog.PolicyDialog;

public class PresenterCallback implements ResultCallback {
    public final LoginPresenterImpl presenter;

    public PresenterCallback(LoginPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object result) {
        PolicyInfo info = (PolicyInfo) result;

        LoginView view = presenter.view;
        if (null != view) {

            // The presenter's view is the LoginManager that created it, so this cast matches how
            // init builds the chain.
            LoginManager manager = (LoginManager)view;
            manager.policyInfo = info;

            // validity大于0时，才会存在多添加间隔
            if (info.validity > 0) {
                // 获取本地记录的首次时间
                long firstTime = CacheUtil.getFirstShowTime(manager.activity);
                // FirstTime + 计算的过期时间
                long expireTime = firstTime + ((long) info.validity * 24 * 60 * 60);
                // 获取当前时间
                long currentTime = System.currentTimeMillis();

                // The record is '|'-separated, and its first part is the key used to look up the
                // stored policy status.
                String string = CacheUtil.getPolicyRecord(manager.activity);
                String[] infos = string.split("\\|");

                Logger.logInfo("SingleLogin", "info = "+infos +", expireTime = " + expireTime +",currentTime = " + currentTime +", firstTime = " + firstTime);
                // firstTime and expireTime are in seconds, hence the *1000 against milliseconds.
                // For example, firstTime 1,000,000 and validity 7 give expireTime 1,604,800, valid
                // while currentTimeMillis lies between 1,000,000,000 and 1,604,800,000. A missing
                // first time, an expired window or a first time in the future resets the record.
                if (firstTime <= 0 || expireTime * 1000 <= currentTime || firstTime * 1000 >= currentTime) {
                    CacheUtil.resetPolicyRecord(manager.activity);
                } else {
                    if (infos.length > 0) {
                        String ucVersion = infos[0];
                        long version = CacheUtil.getPolicyStatus(manager.activity, ucVersion);
                        // 有效期内且记录状态不为 3 时直接登录
                        if (version != 3) {
                            // Inside the window, any status other than 3 starts login without the
                            // dialog; status 3 falls through and shows it again.
                            manager.startLogin();
                            return;
                        }
                    }
                }
            }

            // Reached when validity is 0 or less, after a reset, or when the status is 3; the
            // dialog is kept on the manager so later login handlers can dismiss it.
            String content = info.content;
            PolicyDialog dialog = new PolicyDialog();
            Bundle data = new Bundle();
            data.putString("content", content);
            dialog.setArguments(data);
            manager.policyDialog = dialog;
            dialog.show(manager.activity.getFragmentManager(), "com.fcm.sdk:login.policy");
        }
    }

    @Override
    public void onFailure(int code, String message) {
        LoginView view = presenter.view;
        if (null != view ) {
            LoginManager manager = (LoginManager)view;

            // Code 1101 gets its own configuration error dialog, newly created on each call.
            if (code == 1101) {
                ConfigErrorDialog configErrorDialog = new ConfigErrorDialog();
                configErrorDialog.show(manager.activity.getFragmentManager(), "com.fcm.sdk:config.error");
            }else {
                // Apply for a modal dialog box (only once)
                if (null == manager.errorDialog) {
                    // Other codes reuse one ErrorDialogFragment stored on the manager, so
                    // ExitClickListener is attached only when the dialog is first created.
                    ErrorDialogFragment errorDialog = new ErrorDialogFragment();
                    manager.errorDialog = errorDialog;
                    errorDialog.setConfirmListener(new ExitClickListener(manager));
                }
                manager.errorDialog.show2(manager.activity);
            }
        }
    }
}
