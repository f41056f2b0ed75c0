package com.m3839.sdk.anti;

/**
 * Holds the view and an AliveChecker used as its AntiDialogView.
 */
public class AntiPresenter2 implements AntiPresenter {
    public AntiDialogView aliveChecker;

    public PopStateListener view;

    /**
     * AliveCallback uses this tag in its error log.
     */
    public static final String TAG = "l";

    public AntiPresenter2(PopStateListener view) {
        aliveChecker = new AliveChecker();
        this.view = view;
    }
}
