/*
 * Runs a login attempt and sends the outcome to the LoginResultListener set by startLogin or
 * loginWithToken. startLogin checks the activity, the network, double clicks and the SDK init
 * state, then takes one of three routes: credentials from a content provider when the cloud app is
 * installed and available, a headless LoginFragment when the main app is installed, or else a
 * WebLoginDialog. The presenter answers through the LoginCallback methods. The shared activity and
 * loginCallback fields are overwritten by each attempt.
 */
package com.m3839.sdk.login;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.m3839.sdk.common.SdkConfig;
import com.m3839.sdk.common.base.ActivityHolder;
import com.m3839.sdk.common.bean.ErrorInfo;
import com.m3839.sdk.common.bean.ResponseBean;
import com.m3839.sdk.common.util.AppUtil;
import com.m3839.sdk.common.util.ClickUtil;
import com.m3839.sdk.common.util.Logger;
import com.m3839.sdk.common.util.LoginCache;
import com.m3839.sdk.common.util.NetUtil;
import com.m3839.sdk.login.bean.LoginCacheInfo;

/**
 * 登录流程管理
 */
public class LoginManager extends ActivityHolder implements LoginCallback {
    /**
     * Replaced on every startLogin or loginWithToken call and read only when a result arrives, so
     * results go to whichever listener was set last.
     */
    public LoginResultListener loginCallback;
    /**
     * Both dialogs are created lazily and reused across attempts, and onLoginSuccess dismisses
     * whichever of them exist.
     */
    public WebLoginDialog webDialog;
    public LoginActionDialog limitDialog;

    /**
     * Built with this manager as its callback. The LoginPresenter casts in this class depend on
     * the field keeping that type.
     */
    public LoginViewContract loginPresenter = new LoginPresenter(this);
    // 本地保存的用户登录信息
    public LoginCacheInfo loginInfo;

    @Override
    public void onLoginSuccess(GrantResponse response) {
        if (webDialog != null) {
            webDialog.dismiss();
        }
        if (limitDialog != null) {
            limitDialog.dismiss();
        }

        // 读取本地登录缓存
        String loginStr = LoginCache.readRaw();
        if (!TextUtils.isEmpty(loginStr)) {
            // split takes a regex, so the pipe is escaped. A cache of "a|b|c" passes a, b and c
            // around LoginCache.getType(), while "a|b" has only two fields and leaves loginInfo as
            // it was.
            String[] splitStr = loginStr.split("\\|");
            if (splitStr != null && splitStr.length > 2) {
                loginInfo = new LoginCacheInfo(
                        splitStr[0],
                        LoginCache.getType(),
                        splitStr[1],
                        splitStr[2]);
                // 设置access token
                loginInfo.setAccessToken(SingletonHolder.instance.loginPresenter == null
                        ? null
                        : ((LoginPresenter) SingletonHolder.instance.loginPresenter).accessToken);
            }
        }

        // 登录回调
        if (loginCallback != null) {
            // The listener receives the code and message of ErrorInfo.unknownError().
            // LoginResultCallback passes that code on together with SdkLogin.getLastLoginInfo().
            ResponseBean errInfo = ErrorInfo.unknownError();
            loginCallback.onSuccess(errInfo.getCode(), errInfo.getMessage());
        }
    }

    @Override
    public void onLoginFailure(int errorCode, String errorMsg) {
        Logger.logInfo(tag, "onLoginFailure code:" + errorCode + ",msg:" + errorMsg);
        ErrorInfo errorInfo = new ErrorInfo(errorCode, errorMsg);

        if (loginCallback != null) {
            loginCallback.onFailure(errorInfo);
        }
    }

    @Override
    public void showNetworkErrorDialog() {
        GamekipoAwareDialog dialog = new GamekipoAwareDialog();

        // Confirming reports a connect-timeout failure and exits. startLogin also reports a parse
        // error right after showing this dialog, so the same listener can be called twice.
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginCallback != null) {
                    loginCallback.onFailure(ErrorInfo.connectTimeoutError());
                }

                AppUtil.exitApp(activity);
            }
        });
        dialog.show2(activity);
    }

    @Override
    public void onShowBanDialog(String warningText,
                                String cancelText, int cancelAction,
                                String confirmText, int confirmAction) {
        // Ban and bind replies both clear the cache and loginInfo before showing the same limit
        // dialog.
        clearLoginState(activity);
        showLimitDialog(warningText, cancelText, cancelAction, confirmText, confirmAction);
    }

    @Override
    public void onShowBindDialog(String warningText,
                                 String cancelText, int cancelAction,
                                 String confirmText, int confirmAction) {
        clearLoginState(activity);
        showLimitDialog(warningText, cancelText, cancelAction, confirmText, confirmAction);
    }

    /**
     * 清除本地登录缓存
     *
     * @param context 宿主Activity
     */
    public void clearLoginState(Activity context) {
        LoginCache.clear();
        loginInfo = null;
    }

    /**
     * 开始登录流程入口
     *
     * @param activity 宿主
     * @param listener 登录结果的回调
     */
    public void startLogin(Activity activity, LoginResultListener listener) {
        this.activity = activity;
        this.loginCallback = listener;
        // activity is stored before the null check, so a null activity still replaces the previous
        // host. listener is used without a check, so it must be non-null.
        if (activity == null) {
            listener.onFailure(ErrorInfo.unknownHostError());
            return;
        }

        // 检查网络
        if (!NetUtil.isNetworkAvailable(activity)) {
            showNetworkErrorDialog();
            listener.onFailure(ErrorInfo.parseError());
            return;
        }

        // 防止重复点击
        if (ClickUtil.isFastClick()) {
            Logger.logInfo(tag, "isFastDoubleClick == true");
            return;
        }

        // 检查初始化状态
        if (!SdkConfig.getInstance().isInitialized()) {
            listener.onFailure(ErrorInfo.cancelledError());
            return;
        }

        // The provider's extras carry uid, token, type and nick, which are reordered into the
        // presenter's id, nick, type, token order.
        if (AppUtil.isCloudAppInstalled(activity) && AppUtil.isCloudAppAvailable(activity)) {
            // 从云游戏客户端读取授权信息
            Uri uri = Uri.parse("content://com.hykb.cloudgame/getAuth");
            Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
            Bundle bundle = cursor.getExtras();
            String uid = bundle.getString("user_info_sdk_id");
            String token = bundle.getString("user_info_sdk_token");
            String type = bundle.getString("user_info_sdk_type");
            String nick = bundle.getString("user_info_sdk_nick");
            ((LoginPresenter) loginPresenter).doLogin(
                    uid, nick, type, token);
            cursor.close();
        } else if (AppUtil.isMainAppInstalled(activity)) {
            String tag = "com.hykb.sdk:login";

            LoginFragment fragment =
                    (LoginFragment) activity.getFragmentManager()
                            .findFragmentByTag(tag);
            // Looking the fragment up by tag means a repeated login reuses the attached fragment
            // and calls startAuthorize instead of adding a second fragment.
            if (fragment == null) {
                fragment = new LoginFragment();

                activity.getFragmentManager().beginTransaction()
                        .add(fragment, tag)
                        .commitAllowingStateLoss();

                // The listener is set after the commit. The commit is asynchronous, so this runs
                // before the fragment is attached.
                fragment.listener = new LoginFragmentHolder(this);
            } else {
                fragment.startAuthorize();
            }
        } else {
            // Web登录弹窗
            if (webDialog == null) {
                webDialog = new WebLoginDialog();
                webDialog.listener = new LoginDialogListener(this);
            }
            webDialog.show(activity);
        }
    }

    /**
     * 使用token登录
     *
     * @param activity         宿主Activity
     * @param id               用户id
     * @param nick             昵称
     * @param type             类型
     * @param tokenCredential  token令牌
     * @param resultListener 登录结果回调监听
     */
    public void loginWithToken(Activity activity,
                               String id, String nick,
                               String type, String tokenCredential,
                               LoginResultListener resultListener) {
        this.activity = activity;
        this.loginCallback = resultListener;

        ((LoginPresenter) loginPresenter).doLogin(
                id, nick, type, tokenCredential);
    }

    /**
     * 登录限制弹窗
     *
     * @param warningText   弹窗主要文本
     * @param cancelText    取消按钮文本
     * @param cancelAction  取消按钮事件
     * @param confirmText   确认按钮文本
     * @param confirmAction 确认按钮事件
     */
    public void showLimitDialog(String warningText,
                                String cancelText, int cancelAction,
                                String confirmText, int confirmAction) {
        Logger.logInfo(tag, "showLoginLimitDialog");
        // The dialog object is reused, but both button listeners are replaced on each call, so the
        // actions always match the latest reply.
        if (limitDialog == null) {
            limitDialog = new LoginActionDialog();
        }

        // 设置按钮事件
        limitDialog.setCancelListener(
                new LoginActionClickListener(limitDialog, cancelAction));
        limitDialog.setConfirmListener(
                new LimitDialogClickListener(limitDialog, confirmAction));

        // 展示弹窗
        limitDialog.setWarningText(warningText);
        limitDialog.setCancelText(cancelText);
        limitDialog.setConfirmText(confirmText);
        limitDialog.show(activity);
    }

    /**
     * The class loader creates instance on first access to SingletonHolder, and LoginActionDialog
     * and onLoginSuccess read it directly.
     */
    public static class SingletonHolder {
        public static final LoginManager instance = new LoginManager();
    }
}
