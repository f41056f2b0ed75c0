/*
 * Empty holder class whose private constructor prevents instances.
 */
package com.m3839.sdk.login;

public final class R$styleable {
  private R$styleable() {
  }
}
