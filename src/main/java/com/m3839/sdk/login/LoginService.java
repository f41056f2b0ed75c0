/*
 * Model contract for the grant request: it sends the user id, nick, login type and token and
 * reports a GrantResponse through the callback.
 */
package com.m3839.sdk.login;

import com.m3839.sdk.common.listener.Controller;
import com.m3839.sdk.common.listener.ResultCallback;

public interface LoginService extends Controller {

  void requestLogin(String userId, String nick, String loginType, String token, ResultCallback<GrantResponse> callback);
}
