// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): SDK start-up and its ad loader.
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    /**
     * Does nothing here, while the real SDK starts up with this config.
     */
    public static void init(Context context, SdkConfig config) {}

    public static KsLoadManager getLoadManager() { return LOAD_MANAGER; }
}
