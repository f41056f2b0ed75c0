package app.session.callback;

public interface SessionCallback {

    /**
     * Called before the dialog is shown.
     */
    void onSessionEnd();

    /**
     * Called when the dialog is confirmed, before AppUtil.exitApp(activity) runs.
     */
    void onConfirmExit();
}
