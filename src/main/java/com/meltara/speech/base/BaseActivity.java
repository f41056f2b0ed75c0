package com.meltara.speech.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.meltara.speech.sdk.SdkHolder;

/**
 * Base of the SDK's screens that hold fragments: keeps the application context for the SDK's
 * helpers, as BaseVoiceActivity does.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Refreshed on each creation. The application context outlives the activity, so keeping it
        // holds on to no screen.
        SdkHolder.Holder.INSTANCE.context = getApplicationContext();
    }
}
