/*
 * Binds to the OAID service by its action and package, reads the id once through the AIDL stub
 * when connected, passes a non-empty id to the updater, then unbinds. getDeviceIds must be called
 * first, because it stores the context that onServiceConnected later uses to unbind.
 */
package com.cocos.game;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import device.oaid.OaidInterface;

/**
 * Reads the device's OAID from the system's OAID service, bound through device.oaid.OaidInterface,
 * and hands it to an AppIdsUpdater.
 */
public class DemoHelper implements ServiceConnection {
    private static final String TAG = "DemoHelper";
    public static final String OAID_SERVICE_ACTION = "com.bun.msa.action.bindto.service";
    public static final String OAID_SERVICE_PACKAGE = "com.mdid.msa";

    public interface AppIdsUpdater {
        void onIdsValid(String oaid);
    }

    private final AppIdsUpdater appIdsUpdater;
    private Context context;

    public DemoHelper(AppIdsUpdater appIdsUpdater) {
        this.appIdsUpdater = appIdsUpdater;
    }

    public void getDeviceIds(Context cxt) {
        // The application context keeps the binding independent of any single activity's lifetime.
        context = cxt.getApplicationContext();
        Intent intent = new Intent(OAID_SERVICE_ACTION).setPackage(OAID_SERVICE_PACKAGE);
        try {
            // bindService returns false when no service matches. In that case no callback follows
            // and the updater is never called.
            if (!context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
                Log.d(TAG, "no OAID service on this device");
            }
        } catch (SecurityException e) {
            Log.d(TAG, "OAID service refused: " + e.getMessage());
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            OaidInterface oaid = OaidInterface.OaidStub.asInterface(service);
            // getOAID is a remote call and may throw RemoteException.
            String id = oaid == null ? null : oaid.getOAID();
            // Null or empty ids are dropped, so the updater only hears a usable id.
            if (!TextUtils.isEmpty(id) && appIdsUpdater != null) {
                appIdsUpdater.onIdsValid(id);
            }
        } catch (RemoteException e) {
            Log.d(TAG, "OAID read failed: " + e.getMessage());
        } finally {
            // Unbinding in finally runs on success, on an empty id and on failure alike, which
            // makes each bind a one-shot read.
            context.unbindService(this);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
