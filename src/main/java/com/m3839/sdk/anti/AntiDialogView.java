/*
 * Marker interface that ties the anti-addiction dialog view to the common Controller contract and
 * adds no methods.
 */
package com.m3839.sdk.anti;

import com.m3839.sdk.common.listener.Controller;

public interface AntiDialogView extends Controller {
}
