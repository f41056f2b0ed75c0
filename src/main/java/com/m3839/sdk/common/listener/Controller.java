/*
 * Marker interface with no members; implementing it adds no methods.
 */
package com.m3839.sdk.common.listener;

public interface Controller {
}
