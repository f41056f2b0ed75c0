package app.session.callback;

public interface SessionCallback {

    /**
     * Called before the dialog is shown.
     */
    void onSessionEnd();

    /**
     * Called when the dialog is confirmed, before a_2.n(activity) runs.
     */
    void onConfirmExit();
}
