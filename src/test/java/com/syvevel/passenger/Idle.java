/*
 * Drives Robolectric's paused main looper from test code while replies computed on other threads
 * arrive. It polls a condition about every 10 ms and fails after 30 seconds. forMillis is built on
 * until with a clock-only condition, so it keeps draining the looper while it waits.
 * newRequestQueueAndEventBus uses reflection on the private static singletons of VolleySingleton
 * and EventBus, so a test can start without the earlier tests' queue or subscribers; tests call it
 * in setup before any screen is built.
 */
package com.syvevel.passenger;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.RequestQueue;
import com.syvevel.passenger.net.VolleySingleton;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds (replies from the backend stand-in arrive on other threads). */
public final class Idle {
    private Idle() {
    }

    public static void until(BooleanSupplier done) {
        // The deadline is wall-clock time, not looper time, so a condition that never holds fails
        // the test instead of hanging it.
        long end = System.currentTimeMillis() + 30000;
        // The condition is checked before any idling, so an already-true condition returns without
        // touching the looper.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            // Idling runs every message already queued on the main thread, which is where Volley
            // and EventBus deliver their results to screens.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Idles the main looper for a while, e.g. to let a request that must not change anything come back. */
    public static void forMillis(long millis) {
        long end = System.currentTimeMillis() + millis;
        // For example, forMillis(300) keeps idling about every 10 ms until 300 ms have passed; a
        // wait longer than 30000 ms fails with the timeout error of until.
        until(() -> System.currentTimeMillis() > end);
    }

    /**
     * Gives the next test a new Volley queue and a new EventBus. A reply that an earlier test left undelivered
     * would otherwise keep later requests to the same URL waiting in the shared queue; the old queue's requests
     * are cancelled, so a reply still on its way reaches no screen of this test. Robolectric empties the main
     * looper after each test, so an event that a background thread posted as a test ended leaves the old bus
     * waiting for a message that never comes, and no later main-thread event would be delivered; the earlier
     * tests' screens, still subscribed, go with that bus.
     */
    public static void newRequestQueueAndEventBus() {
        try {
            Field instance = VolleySingleton.class.getDeclaredField("instance");
            instance.setAccessible(true);
            VolleySingleton old = (VolleySingleton) instance.get(null);
            if (old != null) {
                Field queue = VolleySingleton.class.getDeclaredField("queue");
                queue.setAccessible(true);
                // Only a queue that was already created is cancelled and stopped; cancelling first
                // means pending requests get no delivered reply.
                if (queue.get(old) != null) {
                    ((RequestQueue) queue.get(old)).cancelAll(request -> true);
                    ((RequestQueue) queue.get(old)).stop();
                }
                // The static field is cleared whenever an instance existed, even if it had no
                // queue, so no old instance survives into the next test.
                instance.set(null, null);
            }
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            // With defaultInstance null, the next EventBus.getDefault() builds a new bus with no
            // subscribers.
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field shows up here as a test failure rather than being
            // ignored.
            throw new AssertionError(e);
        }
    }
}
