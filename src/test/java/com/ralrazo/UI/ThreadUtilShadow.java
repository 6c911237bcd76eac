/*
 * Replaces ThreadUtil.postDelayedTask so that, one second after the call, the main looper hands
 * the action to the single-thread pool and then blocks until that pool has run it.
 */
package com.ralrazo.UI;

import android.os.Handler;
import android.os.Looper;

import com.dalneno.sdk.common.ThreadUtil;

import java.util.concurrent.TimeUnit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's ThreadUtil.postDelayedTask: Robolectric's main looper jumps its clock past the 1 s
 * delay at once, where on a device the task's background work is done long before the user's next
 * tap. The task still runs on the single pool after the delay; the main thread waits for it, so
 * what it posts back lands in the same idle. Set for every test in robolectric.properties.
 */
@Implements(ThreadUtil.class)
public class ThreadUtilShadow {

    @Implementation
    protected static void postDelayedTask(final Runnable action) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            ThreadUtil.executeSingle(action);
            try {
                // The empty task queues behind the action on the same single thread, so get()
                // returns only once the action has finished. A 10 s timeout, an interruption or a
                // failure surfaces as an IllegalStateException on the main looper.
                ThreadUtil.singleThreadPool.submit(() -> { }).get(10, TimeUnit.SECONDS);
            } catch (Exception e) {
                throw new IllegalStateException("delayed task did not finish", e);
            }
        }, 1000);
    }
}
