/*
 * Heartbeat reply: the ResponseBean code and message, with an AntiConfig as its data.
 */
package com.m3839.sdk.anti;

import com.m3839.sdk.common.bean.ResponseBean;

public class AntiResponse extends ResponseBean<AntiConfig> {
}
