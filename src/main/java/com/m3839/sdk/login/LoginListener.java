/*
 * Init outcome callbacks: onInitSuccess after a fresh init fetch, onInited when the SDK is already
 * initialized, and onFailure for errors.
 */
package com.m3839.sdk.login;

import com.m3839.sdk.common.bean.ErrorInfo;

public interface LoginListener {

  void onInitSuccess(GameInfo data);

  void onFailure(ErrorInfo info);

  void onInited(GameInfo data);
}
