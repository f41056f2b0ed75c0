/*
 * Result of a login attempt: onSuccess with the server code and message, or onFailure with an
 * ErrorInfo.
 */
package com.m3839.sdk.login;

import com.m3839.sdk.common.bean.ErrorInfo;

public interface LoginResultListener {

  void onSuccess(int code, String msg);

  void onFailure(ErrorInfo error);
}
