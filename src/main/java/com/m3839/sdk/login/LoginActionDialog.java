/*
 * Shows a warning text in the shared message layout with the title hidden, and maps button action
 * codes to login steps in handleAction. LoginManager.showLimitDialog creates the dialog and binds
 * both buttons to handleAction through the two click-listener classes.
 */
package com.m3839.sdk.login;

import android.view.View;
import android.widget.TextView;

import com.m3839.sdk.common.R;
import com.m3839.sdk.common.bean.ErrorInfo;
import com.m3839.sdk.common.bean.ResponseBean;
import com.m3839.sdk.common.dialog.MessageDialogFragment;
import com.m3839.sdk.common.util.AppUtil;
import com.m3839.sdk.common.util.ClickUtil;
import com.m3839.sdk.common.util.Logger;
import com.m3839.sdk.login.callback.LoginListener;

public class LoginActionDialog extends MessageDialogFragment {
    private String warningText;

    public LoginActionDialog setWarningText(String warningText) {
        this.warningText = warningText;
        return this;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.d;
    }

    @Override
    public void initViews() {
        super.initViews();
        findView(R.id.k).setVisibility(View.GONE);
        ((TextView) findView(R.id.l)).setText(warningText);
    }

    /**
     * Codes other than the three handled here do nothing, and the dialog stays open.
     */
    public static void handleAction(LoginActionDialog dialog, int code) {
        LoginListener loginCallback;
        Logger.logInfo(dialog.dialogTag, "handleAction action:" + code);
        switch (code) {
            // Restarts login on the manager singleton with a fresh LoginResultCallback that wraps
            // the current init listener. The dialog is not dismissed here.
            case 20004: {
                // 重新登录
                LoginManager.SingletonHolder.instance.startLogin(dialog.activity,
                        new LoginResultCallback(LoginManager.SingletonHolder.instance,
                                SdkLogin.getCurrentInitCallback(),
                                dialog.activity));
            }
            break;
            case 20003: {
                // A fast repeated click returns before dismissing, so a double tap cannot report
                // the error and exit twice.
                if (ClickUtil.isFastClick()) {
                    return;
                }

                // 弹窗消失
                dialog.dismiss();

                loginCallback = SdkLogin.getCurrentInitCallback();
                if (loginCallback != null) {
                    ErrorInfo error = ErrorInfo.connectTimeoutError();
                    loginCallback.onLoginError(error.getCode(), error.getMessage());
                }

                // 退出程序
                AppUtil.exitApp(dialog.activity);
            }
            break;
            // Reports a server-busy error but, unlike 20003, leaves the dialog shown and the app
            // running.
            case 20005: {
                loginCallback = SdkLogin.getCurrentInitCallback();
                if (loginCallback != null) {
                    ResponseBean error = ErrorInfo.serverBusyError();
                    loginCallback.onLoginError(error.getCode(), error.getMessage());
                }
            }
            break;
            default:
                break;
        }
    }
}
