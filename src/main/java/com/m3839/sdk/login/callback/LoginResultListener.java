package com.m3839.sdk.login.callback;

import com.m3839.sdk.login.bean.LoginCacheInfo;

/**
 * A simple {@code class} used to deal with the callback for the sdk login.
 */
@Deprecated
public interface LoginResultListener {

    /**
     * Callback for the login result.
     * @param success success
     * @param error error code
     * @param loginCacheInfo user info
     */
    void onResult(boolean success, int error, LoginCacheInfo loginCacheInfo);
}
