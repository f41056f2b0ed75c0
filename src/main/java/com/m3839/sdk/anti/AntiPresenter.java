/*
 * Marker interface that ties the anti-addiction presenter to the common BaseContract and adds no
 * methods.
 */
package com.m3839.sdk.anti;

import com.m3839.sdk.common.listener.BaseContract;

public interface AntiPresenter extends BaseContract {
}
