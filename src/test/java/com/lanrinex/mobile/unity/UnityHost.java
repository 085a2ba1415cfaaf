/*
 * Base class for the Robolectric tests that plays Unity's side. It sets the player's current
 * activity, records every event sent through the background callback and points the plugin at a
 * shared local auction server. Its helpers read the server's last request and idle the main looper
 * while waiting for events or server counts, failing once five seconds have passed.
 */
package com.lanrinex.mobile.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.lanrinex.mobile.stubs.PrebidServerStandIn;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * Unity's part, for each test and the example: a Robolectric activity as the player's current
 * activity, the Prebid Server stand-in on loopback with stubs/stored-bids.json, and the events.
 */
abstract class UnityHost {
    /**
     * Static, so the first instance starts it and every later test reuses it.
     */
    static PrebidServerStandIn server;
    /**
     * Copy-on-write, because events may be added off the main thread while the test thread reads
     * them.
     */
    final List<JSONObject> events = new CopyOnWriteArrayList<>();
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    UnityHost() {
        if (server == null) {
            try {
                server = new PrebidServerStandIn(0, new File("stubs/stored-bids.json"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.start();
        }
        // Set for each instance, so the plugin posts its UI work to this test's own activity.
        UnityPlayer.currentActivity = activity;
        PbUnityPlugin.setBackgroundCallback(json -> {
            System.out.println("Unity heard: " + json);
            try {
                events.add(new JSONObject(json));
            } catch (JSONException e) {
                // A malformed event fails the test at once.
                throw new AssertionError(e);
            }
        });
        PbUnityPlugin.setServerHost(server.getUrl() + "/openrtb2/auction");
    }

    /** The plug-in's state is static and outlives a test: each test starts before initializeSdk. */
    static void resetPlugin() throws Exception {
        for (String flag : new String[]{"_isSdkInitialized", "_initializeSdkCalled"}) {
            Field field = PbUnityPlugin.class.getDeclaredField(flag);
            field.setAccessible(true);
            // The flags are static fields, hence the null target.
            field.set(null, false);
        }
    }

    static JSONObject lastRequest() {
        return server.auctionRequests.get(server.auctionRequests.size() - 1);
    }

    static JSONObject lastImp() throws JSONException {
        return lastRequest().getJSONArray("imp").getJSONObject(0);
    }

    ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    /** Idles the main looper until an event of this name has come (at most 5 s) and returns it. */
    JSONObject await(String name) {
        // Idling the main looper runs the plugin's posted UI tasks and the callbacks that deliver
        // events.
        idleUntil(() -> find(name) != null);
        // If the event is still missing after the timeout, the test fails here with its name as
        // the message.
        assertNotNull(name, find(name));
        return find(name);
    }

    JSONObject find(String name) {
        // The first match is returned, so a repeated event name yields its earliest occurrence.
        return events.stream().filter(event -> event.optString("name").equals(name)).findFirst().orElse(null);
    }

    static void idleUntil(BooleanSupplier done) {
        // Each pass idles the looper and then parks for 10 ms so other threads can progress; the
        // loop ends when done holds or 5000 ms have passed, without failing.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(10_000_000);
        }
    }

    /** Idles until the server stand-in has counted one more event of this type. */
    static void awaitServerEvent(String type, int before) {
        idleUntil(() -> server.getEventCount(type) > before);
        // Requires exactly one new event, not merely more.
        assertEquals(before + 1, server.getEventCount(type));
    }
}
