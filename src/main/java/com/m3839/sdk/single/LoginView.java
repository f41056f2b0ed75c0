package com.m3839.sdk.single;

import com.m3839.sdk.common.listener.ActivityGuard;

/**
 * A simple {@code class} that serves as the View class of the login flow.
 */
public interface LoginView extends ActivityGuard{

}
