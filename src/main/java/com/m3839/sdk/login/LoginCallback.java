/*
 * View callbacks for the login presenter: grant success or failure, bind and ban prompts with two
 * labeled buttons and their ids, and the network error dialog. ActivityGuard lets the presenter
 * drop replies once the activity has finished.
 */
package com.m3839.sdk.login;

import com.m3839.sdk.common.listener.ActivityGuard;

public interface LoginCallback extends ActivityGuard {

  void onLoginSuccess(GrantResponse response);
  void onLoginFailure(int code, String msg);
  void onShowBanDialog(String content, String leftBtnText, int leftBtnId, String rightBtnText, int rightBtnId);
  void onShowBindDialog(String content, String leftBtnText, int leftBtnId, String rightBtnText, int rightBtnId);
  void showNetworkErrorDialog();
}
