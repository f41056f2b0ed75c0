/*
 * Singleton that runs the init stage. startLoginFlow records the activity and listener, checks for
 * a config asset and a network, then either reports the already-initialized state or asks
 * LoginStatusPresenter to fetch game info. The presenter answers through the LoginStatusCallback
 * methods here, which store the GameInfo, show the maintenance notice, or forward errors and offer
 * an exit dialog.
 */
package com.m3839.sdk.login;

import android.app.Activity;
import android.view.View;

import com.m3839.sdk.common.SdkConfig;
import com.m3839.sdk.common.base.ActivityHolder;
import com.m3839.sdk.common.bean.ErrorInfo;
import com.m3839.sdk.common.util.AppUtil;
import com.m3839.sdk.common.util.ClickUtil;
import com.m3839.sdk.common.util.ConfigFileUtil;
import com.m3839.sdk.common.util.NetUtil;
import com.m3839.sdk.common.util.ToastUtil;

public class LoginSdkImpl extends ActivityHolder implements LoginStatusCallback {

  /**
   * The nested holder class creates the instance through class initialization the first time it is
   * accessed.
   */
  public static class SingletonHolder {
    public static final LoginSdkImpl instance = new LoginSdkImpl();
  }

  public LoginStatusContract presenter = new LoginStatusPresenter(this);
  public LoginListener callback;
  public GameInfo gameInfo;

  @Override
  public void onRequestError(int code, String msg) {
    if (callback != null) {
      callback.onFailure(new ErrorInfo(code, msg));
    }
    // Code 1007 never brings up the exit dialog, and neither does any error arriving while
    // ClickUtil.isFastClick returns true; both are still forwarded to the listener.
    if (code != 1007 &&
            !ClickUtil.isFastClick()) {
      showExitDialog();
    }
  }

  @Override
  public void onInitSuccess(GameInfo gameInfo) {
    this.gameInfo = gameInfo;
    // 获取到初始化信息,接入方调用登录
    if (callback != null) {
      callback.onInitSuccess(gameInfo);
    }
  }

  @Override
  public void onAccountVerify(GameInfo gameInfo) {
    ConfirmDialog confirmDialog = new ConfirmDialog();
    confirmDialog.setTitle("维护公告");
    confirmDialog.setMessage(gameInfo.extra);
    confirmDialog.setConfirmText("退出游戏");
    confirmDialog.show2(activity);
    confirmDialog.listener = new ConfirmHandler(this);
  }

  /**
   * Lets the maintenance dialog report to this manager's listener before the app exits.
   */
  public static class ConfirmHandler implements ConfirmDialog.ConfirmListener {
    public final LoginSdkImpl manager;

    public ConfirmHandler(LoginSdkImpl manager) {
      this.manager = manager;
    }
  }

  public void startLoginFlow(Activity activity, LoginListener listener) {
    this.activity = activity;
    this.callback = listener;

    // At least one of the three asset files must exist. With none, only a toast is shown and the
    // listener gets no callback.
    if (!ConfigFileUtil.assetExists(activity, "hykb_login.ini")
            && !ConfigFileUtil.assetExists(activity, "hykb_pay.ini")
            && !ConfigFileUtil.assetExists(activity, "hykb_anti.ini")) {
      ToastUtil.show(activity, "找不到该功能的配置文件，请查看SDK的接入文档");
      return;
    }

    // 未联网
    if (!NetUtil.isNetworkAvailable(activity)) {
      showExitDialog();
      listener.onFailure(ErrorInfo.parseError());
      return;
    }
    boolean isSdkInit = SdkConfig.getInstance().isInitialized();
    // When already initialized, onInited receives the GameInfo stored by the last onInitSuccess on
    // this singleton, which is null if none has arrived.
    if (isSdkInit) {
      listener.onInited(gameInfo);
    } else {
      ((LoginStatusPresenter) presenter).checkLoginStatus();
    }
  }

  @Override
  public void showExitDialog() {
    GamekipoAwareDialog dialog = new GamekipoAwareDialog();
    // Confirming reports a connect-timeout error to the listener first, then exits the app through
    // AppUtil.
    dialog.setConfirmListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (callback != null) {
          callback.onFailure(ErrorInfo.connectTimeoutError());
        }
        AppUtil.exitApp(activity);
      }
    });
    dialog.show2(activity);
  }
}
