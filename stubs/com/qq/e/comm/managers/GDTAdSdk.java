// Stand-in for the GDT / YLH ad SDK (com.qq.e): SDK start-up.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    /**
     * Does nothing here; the GDT SDK starts up with appId.
     */
    public static void init(Context context, String appId) {}
}
