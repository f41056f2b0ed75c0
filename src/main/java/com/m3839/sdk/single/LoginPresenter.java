package com.m3839.sdk.single;

import com.m3839.sdk.common.listener.BaseContract;

/**
 * A simple {@code class} used to provide a connection between the View class & the Model class.
 */
public interface LoginPresenter extends BaseContract {
}
