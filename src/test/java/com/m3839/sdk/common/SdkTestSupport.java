package com.m3839.sdk.common;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.m3839.stub.SdkServer;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Shared setup: the SDK initialised on this test's app and pointed at the stand-in server. */
public class SdkTestSupport {
    public static SdkServer init() {
        // One server is shared by every test; appId 1001 comes back as gameId in recorded
        // requests.
        SdkServer server = SdkServer.shared();
        SdkConfig.getInstance().init(RuntimeEnvironment.getApplication());
        SdkConfig.getInstance().setAppId("1001");
        return server;
    }

    /** Runs the main looper's due tasks until cond holds (network replies arrive from other threads). */
    public static void await(BooleanSupplier cond) {
        // Gives up after 5 s of real time.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // Runs only tasks already due; the fake clock does not move, so later timers stay
            // pending.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }
}
