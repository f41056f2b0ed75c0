/*
 * Static entry point for the host game. initSdk stores the init listener and starts the init flow,
 * and once game info arrives, a cached login that is still valid is replayed through LoginManager.
 * A successful login, from that path or from login, starts anti-addiction and the session timeout
 * watcher. Results reach the host through static listeners read at call time, and logout stops
 * anti-addiction and clears login state. The imported callback.LoginListener shadows the
 * same-package LoginListener, so the init flow's listener is written with its full name.
 */
package com.m3839.sdk.login;

import android.app.Activity;
import android.text.TextUtils;

import com.m3839.sdk.anti.AntiManager;
import com.m3839.sdk.anti.callback.AntiCallback;
import com.m3839.sdk.common.SdkConfig;
import com.m3839.sdk.common.bean.ErrorInfo;
import com.m3839.sdk.common.bean.ResponseBean;
import com.m3839.sdk.common.util.LoginCache;
import com.m3839.sdk.common.util.Logger;
import com.m3839.sdk.login.bean.LoginCacheInfo;
import com.m3839.sdk.login.callback.LoginErrorListener;
import com.m3839.sdk.login.callback.LoginListener;

import app.session.LoginSession;
import app.session.callback.SessionCallback;

public class SdkLogin {

  private static String tag = "GamePlatform";

  public static String getTag() {
    return tag;
  }

  /**
   * initCallback is set by initSdk and loginCallback by login. Callbacks read these fields when
   * they fire, so a later call redirects results that are still pending.
   */
  private static LoginListener initCallback;
  private static LoginErrorListener userCallback;
  private static com.m3839.sdk.login.callback.LoginResultListener loginCallback;
  private static LoginErrorListener tokenCallback;

  public static LoginListener getInitCallback() {
    return initCallback;
  }

  public static LoginErrorListener getUserCallback() {
    return userCallback;
  }

  public static com.m3839.sdk.login.callback.LoginResultListener getLoginCallback() {
    return loginCallback;
  }

  public static LoginErrorListener getTokenCallback() {
    return tokenCallback;
  }

  /**
   * Reads the LoginManager's current loginInfo, which an anti-addiction timeout sets to null.
   */
  public static LoginCacheInfo getLastLoginInfo() {
    return LoginManager.SingletonHolder.instance.loginInfo;
  }

  public static void startAntiAddiction(Activity activity) {
    Logger.logInfo("", "anti start");
    // The running anti-addiction check is stopped and the login cache reset before a new check
    // starts.
    AntiManager.getInstance().stop();
    LoginCache.reset();
    AntiManager.getInstance().start(activity, new AntiCallback() {
      @Override
      public void onNetworkUnavailable() {
        if (getInitCallback() != null) {
          ResponseBean errorResponse = ErrorInfo.networkUnavailableError();
          getInitCallback().onLoginError(errorResponse.getCode(),
                  errorResponse.getMessage());
        }
        if (getTokenCallback() != null) {
          ResponseBean errorResponse = ErrorInfo.networkUnavailableError();
          getTokenCallback().onError(errorResponse.getCode(),
                  errorResponse.getMessage());
        }
      }

      @Override
      public void onTimeout() {
        // 清除登录的缓存信息
        LoginManager.SingletonHolder.instance.loginInfo = null;
        if (getInitCallback() != null) {
          ResponseBean errorResponse = ErrorInfo.connectTimeoutError();
          getInitCallback().onLoginError(errorResponse.getCode(),
                  errorResponse.getMessage());
        }
        if (getTokenCallback() != null) {
          ResponseBean errorResponse = ErrorInfo.connectTimeoutError();
          getTokenCallback().onError(errorResponse.getCode(),
                  errorResponse.getMessage());
        }
      }

      @Override
      public void onRelogin() {
        // A relogin request runs the login screen again with a LoginResultCallback bound to the
        // current init listener.
        LoginManager manager = LoginManager.SingletonHolder.instance;
        manager.startLogin(activity, new LoginResultCallback(manager,
                getCurrentInitCallback(), activity));
      }
    });
  }


  /**
   * Replays a cached login when isLoginValid allows it; otherwise, or on any exception, the init
   * listener gets onLoginComplete(null). A null return from readCachedLoginInfo makes the getter
   * calls throw, and the catch turns that into a null completion as well.
   */
  private static void loginOrValidate(Activity activity, GameInfo gameInfo) {
    try {
      boolean isCacheValid = isLoginValid(gameInfo.validity);
      if (isCacheValid) {
        LoginCacheInfo loginCacheInfo = readCachedLoginInfo();
        LoginManager.SingletonHolder.instance.loginWithToken(activity,
                loginCacheInfo.getUserId(),
                loginCacheInfo.getNick(),
                loginCacheInfo.getType(),
                loginCacheInfo.getToken(),
                new LoginResultListener() {
                  @Override
                  public void onFailure(ErrorInfo info) {
                    // A rejected cached login clears the cache, and the host is told there is no
                    // login.
                    Logger.logInfo(getTag(), "onLoginFailureListener code:" + info.getCode() + ",msg:" + info.getMessage());
                    LoginCache.clear();
                    if (getInitCallback() != null) {
                      getInitCallback().onLoginComplete(null);
                    }
                  }

                  @Override
                  public void onSuccess(int code, String message) {
                    Logger.logInfo(getTag(), "onLoginSuccessListener code:" + code + ",msg:" + message
                            + ",name:" + Thread.currentThread().getName());
                    // Anti-addiction and the session watcher start before the host is told the
                    // login is complete.
                    startAntiAddiction(activity);
                    checkPrivacy(activity);
                    if (getInitCallback() != null) {
                      getInitCallback().onLoginComplete(getLastLoginInfo());
                    }
                  }
                }
        );
      } else {
        LoginCache.clear();
        LoginListener callback = initCallback;
        if (callback != null) {
          callback.onLoginComplete(null);
        }
      }
    } catch (Exception e) {
      LoginListener callback = initCallback;
      if (callback != null) {
        callback.onLoginComplete(null);
      }
    }
  }

  /**
   * Rebuilds login info from the raw cache string split on '|': part 0 is the user id, part 1 the
   * token and part 2 the nick, while the type comes from its own cache entry. For "a|b|c" this
   * gives user a, token b and nick c. Fewer than three parts, an empty string or an uninitialized
   * SDK returns null.
   */
  private static LoginCacheInfo readCachedLoginInfo() {
    boolean isSdkInit = SdkConfig.getInstance().isInitialized();
    if (isSdkInit) {
      final String loginInfo = LoginCache.readRaw();
      if (TextUtils.isEmpty(loginInfo)) {
        return null;
      }

      String[] infos = loginInfo.split("\\|");
      if (infos != null && infos.length > 2) {
        String loginType = LoginCache.getType();
        String token = infos[1];
        String nick = infos[2];
        LoginCacheInfo info = new LoginCacheInfo(infos[0], loginType, token, nick);
        LoginViewContract presenter = LoginManager.SingletonHolder.instance.loginPresenter;
        // Copies the access token held by the current status presenter, or null if there is no
        // presenter.
        info.setAccessToken(presenter != null ? ((LoginPresenter) presenter).accessToken : null);
        return info;
      }
    }
    return null;
  }

  /**
   * A remembered login is valid whenever a raw entry is non-null, with no expiry. Otherwise
   * validity counts days added to the first-login time in seconds, and the current millisecond
   * time must lie strictly between first login and expiry. For example, validity 7 with first time
   * 1,000,000 gives expiry 1,604,800, so now must be above 1,000,000,000 and below 1,604,800,000.
   * A validity of zero or less never validates.
   */
  private static boolean isLoginValid(int validity) {
    if (LoginCache.isRemembered()) {
      String loginInfo = LoginCache.readRaw();
      return loginInfo != null;
    }

    String loginInfo = LoginCache.readRaw();
    if (TextUtils.isEmpty(loginInfo)) {
      return false;
    }

    if (validity > 0) {
      long firstLoginTime = LoginCache.getFirstLoginTime();
      // 24L makes the product a long, so a large day count does not overflow int.
      long expTime = firstLoginTime + validity * 24L * 60 * 60;
      long now = System.currentTimeMillis();
      Logger.logInfo(tag, "validity:" + validity
              + ",firstTime:" + firstLoginTime + ",expireTime:" + expTime + ",currentTime:" + now);
      // A zero or negative first-login time always fails.
      return firstLoginTime > 0 && expTime * 1000 > now && firstLoginTime * 1000 < now;
    }
    return false;
  }

  /**
   * Runs the cached-login check for the given game info; initSdk calls it after a fresh init.
   */
  public static void proceedAfterInit(Activity activity, GameInfo gameInfo) {
    loginOrValidate(activity, gameInfo);
  }

  /**
   * 游戏初始化
   *
   * @param activity 上下文
   *
   */
  @Deprecated
  public static void initSdk(Activity activity, String appId, int sdkVersionCode, LoginListener listener) {
    SdkConfig.getInstance().init(activity.getApplicationContext());
    // The app id is set before the flow starts, because the init request signs and sends it.
    SdkConfig.getInstance().setAppId(appId);
    SdkConfig.getInstance().setSdkVersion(sdkVersionCode);

    initCallback = listener;
    Logger.deleteExpiredLogs();
    Logger.logInfo(tag, "initSdk");
    LoginSdkImpl.SingletonHolder.instance.startLoginFlow(activity, new com.m3839.sdk.login.LoginListener() {
      @Override
      public void onFailure(ErrorInfo error) {
        Logger.logInfo(getTag(), "onInitFailureListener");
        if (getInitCallback() != null) {
          getInitCallback().onLoginError(error.getCode(), error.getMessage());
        }
      }

      @Override
      public void onInitSuccess(GameInfo gameInfo) {
        Logger.logInfo(getTag(), "onInitSuccessListener doInitSuccess");
        // The ejection value becomes the session timeout, and checkPrivacy skips the session
        // watcher when that value is 0.
        SdkConfig.getInstance().setTimeout(gameInfo.ejection);
        proceedAfterInit(activity, gameInfo);
      }

      @Override
      public void onInited(GameInfo gameInfo) {
        Logger.logInfo(getTag(), "onInitedListener");
        if (getInitCallback() != null) {
          // On an already-initialized SDK no cached-login check runs; the host just gets whatever
          // login info the manager holds.
          getInitCallback().onLoginComplete(getLastLoginInfo());
        }
      }
    });
  }

  public static LoginListener getCurrentInitCallback() {
    return initCallback;
  }


  /**
   * 拉起登陆/进入游戏页面
   *
   * @param activity 上下文
   * @param listener 结果监听
   */
  @Deprecated
  public static void login(Activity activity, com.m3839.sdk.login.callback.LoginResultListener listener) {
    SdkConfig.getInstance().init(activity.getApplicationContext());
    // Stored before startLogin, so the anonymous listener below, which reads the field at call
    // time, reports to this listener.
    loginCallback = listener;
    LoginManager.SingletonHolder.instance.startLogin(activity, new com.m3839.sdk.login.LoginResultListener() {
      @Override
      public void onFailure(ErrorInfo error) {
        if (getLoginCallback() != null) {
          getLoginCallback().onResult(false, error.getCode(), null);
        }
      }

      @Override
      public void onSuccess(int code, String message) {
        if (getLoginCallback() != null) {
          // The result is reported before anti-addiction and the session watcher are started.
          getLoginCallback().onResult(true, code, getLastLoginInfo());
        }
        startAntiAddiction(activity);
        checkPrivacy(activity);
      }
    });
  }


  /**
   * 注销，清空登录数据
   *
   * @param activity 上下文
   */
  public static void logout(Activity activity) {
    AntiManager.getInstance().stop();
    LoginManager.SingletonHolder.instance.clearLoginState(activity);
  }

  public static void checkPrivacy(Activity activity) {
    // A timeout of 0, as initSdk sets from gameInfo.ejection, means no session watcher is
    // attached.
    if (SdkConfig.getInstance().getTimeout() == 0) {
      return;
    }

    LoginSession.getInstance().attach(activity, new SessionCallback() {
      @Override
      public void onSessionEnd() {
        // When the session ends, the user is logged out the same way as a host-initiated logout.
        logout(activity);
      }

      @Override
      public void onConfirmExit() {
        // Confirming exit is reported as a connect-timeout error to both the init and user
        // listeners, whichever are set.
        ResponseBean errorResponse = ErrorInfo.connectTimeoutError();
        if (getInitCallback() != null) {
          getInitCallback().onLoginError(errorResponse.getCode(),
                  errorResponse.getMessage());
        }
        if (getUserCallback() != null) {
          getUserCallback().onError(errorResponse.getCode(),
                  errorResponse.getMessage());
        }
      }
    });
  }

}
