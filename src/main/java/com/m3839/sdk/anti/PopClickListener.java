package com.m3839.sdk.anti;

import android.view.View;

/**
 * Click listener for the anti-addiction popup: when the popup's flag is enabled,
 * the click is forwarded to the popup callback.
 */
public class PopClickListener implements View.OnClickListener {
    
    public final AntiPopupDialog dialog;
    
    /**
     * Constructs a new PopClickListener.
     *
     * @param dialog the popup dialog this listener belongs to
     */
    public PopClickListener(AntiPopupDialog dialog) {
        this.dialog = dialog;
    }
    
    /**
     * The exit callback fires only when the shown popup carries an enabled flag. Otherwise the
     * click is ignored.
     */
    @Override
    public void onClick(View v) {
        // Only proceed if the flag of the shown popup is enabled
        if (isFlagEnabled()) {
            if (dialog.callback != null) {
                dialog.callback.onExitClick();
            }
        }
    }
    
    /**
     * Checks whether the flag of the popup info shown by the dialog is enabled.
     *
     * @return true if the flag exists and is enabled; false otherwise
     */
    private boolean isFlagEnabled() {
        // popInfo must be set before a click arrives, because it is dereferenced without a null
        // check.
        PopInfo pop = dialog.popInfo;
        return pop.flag != null && pop.flag.enabled;
    }
}
