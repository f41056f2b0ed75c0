package com.m3839.sdk.anti;

import com.m3839.sdk.common.mvp.IView;

/**
 * Marker view interface with no methods of its own.
 */
public interface AntiDialogView extends IView {
}
