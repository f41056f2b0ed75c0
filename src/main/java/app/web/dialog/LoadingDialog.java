/*
 * Base dialog that applies the TaskDialog style, keeps the owning activity for subclasses and is
 * not cancelled by touches outside it.
 */
package app.web.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.melvilia.task.sdk.R;

public class LoadingDialog extends Dialog {

    public Activity activity;

    public LoadingDialog(Activity activity) {
        super(activity, R.style.TaskDialog);
        this.activity = activity;
        setCanceledOnTouchOutside(false);
    }
}
