package com.meltara.speech.base;

import android.app.Activity;
import android.os.Bundle;

import com.meltara.speech.sdk.SdkHolder;

/**
 * Base of the SDK's screens: keeps the application context for the SDK's helpers.
 */
public class BaseVoiceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Refreshed on each creation. The application context outlives this screen.
        SdkHolder.Holder.INSTANCE.context = getApplicationContext();
    }
}
