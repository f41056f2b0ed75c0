package com.m3839.sdk.single;

import com.m3839.sdk.common.listener.Controller;

/**
 * A simple {@code class} that serves as the Model class of the login flow.
 */
public interface LoginModel extends Controller {
}
