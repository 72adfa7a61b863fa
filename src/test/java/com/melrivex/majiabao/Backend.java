/*
 * start must run before the screen under test is built, because the app reads the server address,
 * user and token from Prefs. server is static and start overwrites it, so stop only stops the most
 * recently started server.
 */
package com.melrivex.majiabao;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.melrivex.kahx.Prefs;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/**
 * Test helper: runs the stub server in-process, signs a seeded user in as the device would hold
 * it, and waits for the app's HTTP answers on the main looper.
 */
public final class Backend {

    public static StubServer server;

    public static void start(String uid, String userType) throws IOException {
        // The URLs below use server.port() rather than the 0 passed here, so they carry the port
        // the server actually bound.
        server = StubServer.start(0, new File("stubs/java/stub/server/seed.json"));
        Prefs prefs = Prefs.getInstance();
        prefs.putString("server_url", "http://127.0.0.1:" + server.port() + "/");
        prefs.putString("oss_endpoint", "http://127.0.0.1:" + server.port());
        prefs.putString("user_uid", uid);
        // Tokens follow the pattern token plus uid, so uid 1001 gives token1001, the value other
        // tests expect in built URLs.
        prefs.putString("user_token", "token" + uid);
        prefs.putString("userType", userType);
    }

    public static void stop() {
        server.stop();
    }

    /** Runs the main looper until done holds, for at most 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Idling before each check runs the callbacks that network threads posted to the main
        // looper. The 20 ms sleep between rounds gives those threads time to post.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
        }
        fail("timed out");
    }
}
