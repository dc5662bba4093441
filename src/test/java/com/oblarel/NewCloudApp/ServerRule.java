package com.oblarel.NewCloudApp;

import android.os.Looper;

import com.oblarel.standin.StandInServer;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server once for the test run and points Config's base URLs at it. */
public final class ServerRule {

    private static StandInServer server;

    private ServerRule() {
    }

    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = StandInServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("newcloud.test.url", server.baseUrl());
            System.setProperty("newcloud.official.url", server.baseUrl());
        }
        return server;
    }

    /** Runs the main looper until the condition holds (answers arrive from another thread). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("condition not met in 10 s", condition.getAsBoolean());
    }
}
