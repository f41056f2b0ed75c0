/*
 * A web dialog that loads the login page, whose URL is the login URL plus query parameters taken
 * from SdkConfig and fixed strings. Load start and the back press both close the dialog and report
 * a token-invalid failure to the manager's loginCallback, while load errors go to the manager's
 * LoginPresenter. Every path reaches the manager by casting listener to LoginDialogListener.
 */
package com.m3839.sdk.login;

import com.m3839.sdk.common.SdkConfig;
import com.m3839.sdk.common.bean.ErrorInfo;
import com.m3839.sdk.common.dialog.WebDialogFragment;
import com.m3839.sdk.common.report.UrlConfig;

/**
 * 登录弹窗
 */
public class WebLoginDialog extends WebDialogFragment {
    public DialogListener listener;

    /**
     * 获取Web登录页地址
     *
     * @return 登录页地址
     */
    @Override
    public String getUrl() {
        return UrlConfig.getInstance().getLoginUrl()
                + "?orientaion=" + SdkConfig.getInstance().getSdkVersion()
                + "&gid=" + SdkConfig.getInstance().getAppId()
                + "&key=YOUR_SDK_KEY&version=1.2.0.0";
    }

    @Override
    public void onLoadStart() {
        super.onLoadStart();

        // The page's close (JsBridge.onLoginClose) closes the dialog and reports tokenInvalidError
        // to the manager's callback.
        dismiss();
        if (listener != null) {
            LoginResultListener resultCallback = ((LoginDialogListener) listener).manager.loginCallback;
            if (resultCallback != null) {
                resultCallback.onFailure(ErrorInfo.tokenInvalidError());
            }
        }
    }

    @Override
    public void onLoadError(String url, int errorCode, String errorMsg) {
        super.onLoadError(url, errorCode, errorMsg);

        // Only error code 100 closes the dialog. Other codes leave it open, and the presenter
        // still receives the error.
        if (errorCode == 100) {
            dismiss();
        }
        if (listener != null) {
            ((LoginPresenter) ((LoginDialogListener) listener).manager.loginPresenter)
                    .onWebLoginResult(url, errorCode, errorMsg);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // 弹窗消失
        dismiss();

        // With a null listener or a null loginCallback the dialog closes without any result
        // reaching the caller.
        if (listener != null) {
            LoginResultListener resultCallback = ((LoginDialogListener) listener).manager.loginCallback;
            if (resultCallback != null) {
                resultCallback.onFailure(ErrorInfo.tokenInvalidError());
            }
        }
    }

    public interface DialogListener {
    }
}
