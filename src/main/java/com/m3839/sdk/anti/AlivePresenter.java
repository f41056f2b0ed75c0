/*
 * Holds the PopStateListener that alive-check results are shown on, an AliveChecker made at
 * construction, and the log tag that AliveCallback uses.
 */
package com.m3839.sdk.anti;

public class AlivePresenter implements AntiPresenter {
    public AntiDialogView aliveChecker;

    public PopStateListener view;

    public static final String TAG = "l";

    public AlivePresenter(PopStateListener view) {
        aliveChecker = new AliveChecker();
        this.view = view;
    }
}
