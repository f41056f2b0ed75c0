// Stand-in for the Cocos engine's service wrapper (com.cocos.service.SDKWrapper): no services, lifecycle calls do nothing.
package com.cocos.service;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public class SDKWrapper {
    private static final SDKWrapper INSTANCE = new SDKWrapper();

    public static SDKWrapper shared() { return INSTANCE; }

    public void init(Context context) {}
    public void onResume() {}
    public void onPause() {}
    public void onStart() {}
    public void onStop() {}
    public void onRestart() {}
    public void onDestroy() {}
    public void onBackPressed() {}
    public void onLowMemory() {}
    public void onNewIntent(Intent intent) {}
    public void onConfigurationChanged(Configuration newConfig) {}
    public void onSaveInstanceState(Bundle outState) {}
    public void onRestoreInstanceState(Bundle savedInstanceState) {}
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
