package com.m3839.sdk.anti.callback;

/**
 * What the anti-addiction flow tells the login layer.
 */
public interface AntiCallback {
    /**
     * The player chose to switch account from a popup.
     */
    void onRelogin();

    /**
     * Play time is over and the player leaves the game.
     */
    void onTimeout();

    /**
     * The heartbeat could not be confirmed and the player leaves from the error dialog.
     */
    void onNetworkUnavailable();

    /**
     * The real-name page closed and play goes on.
     */
    default void onContinue() {
    }

    /**
     * The player closed a popup.
     */
    default void onClosePopup() {
    }
}
