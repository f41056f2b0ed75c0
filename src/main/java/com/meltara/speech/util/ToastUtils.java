/*
 * Shows short toasts on the SDK's stored context; empty text, or no stored context yet, shows
 * nothing.
 */
package com.meltara.speech.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.meltara.speech.sdk.SdkHolder;

public class ToastUtils {

    public static void show(CharSequence text) {
        if (TextUtils.isEmpty(text) || SdkHolder.Holder.INSTANCE.context == null) return;
        Toast.makeText(SdkHolder.Holder.INSTANCE.context, text, Toast.LENGTH_SHORT).show();
    }
}
