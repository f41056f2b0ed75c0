/*
 * Builds an AlertDialog whose positive (reward) and negative (leave) buttons share one click
 * listener, then shows it and returns it. Clicks and the later dismissal are forwarded to the
 * DialogListener.
 */
package app.task.sdk.internal.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Shows a two-button prompt and reports the choice to a DialogListener.
 */
public class DialogHelper {

    public interface DialogListener {
        void onConfirm(View view, boolean isRewardConfirm);

        void onDismiss(View view);

        void onStateChanged(View view, boolean isChecked);
    }

    /**
     * The reward button confirms with isRewardConfirm true, the leave button with false.
     */
    public static AlertDialog show(Activity activity, String message, String reward, String leave, final DialogListener listener) {
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // getButton(which) turns the clicked button constant back into its view. Only
                // BUTTON_POSITIVE counts as a reward confirm, so the leave button reports false.
                // AlertDialog buttons also dismiss the dialog, so onDismiss follows onConfirm.
                listener.onConfirm(((AlertDialog) dialog).getButton(which), which == DialogInterface.BUTTON_POSITIVE);
            }
        };
        final AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(reward, click).setNegativeButton(leave, click).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // The dialog is captured as final so this listener can reach its window. The decor
                // view is reported whether the dialog closed by a button, by back or by an outside
                // touch.
                listener.onDismiss(dialog.getWindow().getDecorView());
            }
        });
        dialog.show();
        return dialog;
    }
}
