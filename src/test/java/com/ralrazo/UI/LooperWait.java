/*
 * Waits for background answers in tests by running the main looper until a condition holds, then
 * asserts it.
 */
package com.ralrazo.UI;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper, with short sleeps, until background requests have given their answer (at most 20 s). */
public final class LooperWait {

    private LooperWait() {
    }

    /**
     * Runs the looper for at most 20 real seconds, then idles once more so work posted by the last
     * answer also runs. The assertion fails the test if the condition is still false after that.
     */
    public static void until(BooleanSupplier done) throws InterruptedException {
        StartApp.runMainLooperUntil(done, 20);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }
}
