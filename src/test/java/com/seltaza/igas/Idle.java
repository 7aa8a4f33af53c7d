/*
 * Polls a condition while moving Robolectric's main looper forward, and fails with an
 * AssertionError after about eight real seconds.
 */
package com.seltaza.igas;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Runs the main thread's work until the backend's answers have arrived. */
public class Idle {

    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            // Each pass runs 16 ms of looper time, so posted delays and timeouts move forward as
            // well.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                // The short real pause lets background threads deliver backend replies between
                // looper passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
