/*
 * Fragment listener that only carries the LoginManager, so LoginFragment can reach its login
 * presenter.
 */
package com.m3839.sdk.login;

public class LoginFragmentHolder implements LoginFragment.FragmentListener {

  public final LoginManager manager;

  public LoginFragmentHolder(LoginManager manager) {
    this.manager = manager;
  }
}
