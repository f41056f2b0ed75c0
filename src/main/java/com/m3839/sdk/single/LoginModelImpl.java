package com.m3839.sdk.single;

import com.m3839.sdk.common.SdkCore;

/**
 * A simple {@code class} that serves as the Model implementation of the login flow.
 */
public class LoginModelImpl implements LoginModel {
    /**
     * Resolved once, when the class is first loaded, from the base URL configured at that moment.
     */
    public static final String LOGIN_SWITCH_URL = SdkCore.getInstance().getUrlConfig().getApiUrl().url+"game/init/loginSwitch";
}
