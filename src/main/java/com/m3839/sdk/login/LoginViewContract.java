/*
 * Marker contract with no methods, implemented by LoginPresenter and used as the declared type of
 * the manager's loginPresenter.
 */
package com.m3839.sdk.login;

import com.m3839.sdk.common.listener.BaseContract;

public interface LoginViewContract extends BaseContract {
}
