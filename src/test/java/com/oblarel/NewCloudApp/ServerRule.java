/*
 * Starts one StandInServer for the whole JVM and signs a user in against it. server() starts it
 * lazily, also tries port 80, and sets the newcloud.* system properties. logIn posts a password
 * grant and writes the returned tokens into the "lemonacc" preferences. await pumps the main
 * looper until a condition holds, failing the test after 10 s.
 */
package com.oblarel.NewCloudApp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.oblarel.standin.StandInServer;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server once for the test run and points Config's base URLs at it. */
public final class ServerRule {

    /**
     * Null until the first server() call; every later caller in the JVM gets the same instance.
     */
    private static StandInServer server;

    private ServerRule() {
    }

    /**
     * Synchronized, so concurrent first calls still start only one server.
     */
    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                // Port 0 lets the system choose a free port, and baseUrl() reports it.
                server = StandInServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            try {
                server.listenAlso(80); // the placeholder hosts of the hosts file
            } catch (java.io.IOException e) {
                // Failing to bind port 80 only prints a warning; the main port still works.
                System.err.println("port 80 is taken: the placeholder hosts are not answered");
            }
            System.setProperty("newcloud.test.url", server.baseUrl());
            System.setProperty("newcloud.official.url", server.baseUrl());
        }
        return server;
    }

    /**
     * Signs the user in as LoginActivity does on success: a password grant against the stand-in
     * server, its tokens stored under the app's preference keys.
     */
    public static void logIn(String phone, String password) {
        String base = server().baseUrl();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(base + "/oauth/token").openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                // The values are written unencoded, so a phone or password holding '&', '=' or '+'
                // changes the form.
                out.write(("grant_type=password&username=" + phone + "&password=" + password)
                        .getBytes(StandardCharsets.UTF_8));
            }
            // The answer must be a JSON object with token_type, access_token, refresh_token and
            // expires_in; a missing field throws NullPointerException.
            JsonObject token = new JsonParser().parse(new InputStreamReader(c.getInputStream(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            long now = System.currentTimeMillis();
            SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                    .getSharedPreferences("lemonacc", Context.MODE_PRIVATE).edit();
            editor.putBoolean("loginstate", true);
            editor.putString("token_type", token.get("token_type").getAsString());
            editor.putString("access_token", token.get("access_token").getAsString());
            editor.putString("refresh_token", token.get("refresh_token").getAsString());
            // expires_in is in seconds: 3600 gives now + 3,600,000 ms.
            editor.putLong("expires", now + token.get("expires_in").getAsLong() * 1000L);
            editor.putLong("refresh_expires", now + 2592000000L);
            editor.putString("mobile", phone);
            // commit writes synchronously, so the app reads the tokens as soon as this returns.
            editor.commit();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (answers arrive from another thread). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling runs the main-thread tasks that the answers arriving on other threads have
            // posted, so the condition can change.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and polling goes on until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        // Checking once more after the deadline makes a late success pass and reports a failure
        // with this message.
        assertTrue("condition not met in 10 s", condition.getAsBoolean());
    }
}
