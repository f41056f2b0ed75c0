/*
 * Two login modes, PAY and SINGLE, with no fields or behaviour.
 */
package com.m3839.sdk.common.pay;

public enum LoginMode {
    PAY,
    SINGLE
}
