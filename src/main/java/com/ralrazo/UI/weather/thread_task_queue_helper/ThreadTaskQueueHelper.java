/*
 * Owns one worker ThreadTaskQueue and feeds it. submit makes a new queue when none is running or
 * the current one was interrupted, then enqueues the task at the front or back. It then starts the
 * thread, or wakes it if it is waiting.
 */
package com.ralrazo.UI.weather.thread_task_queue_helper;

import android.util.Log;

public class ThreadTaskQueueHelper {
    public String logTag = "SSS";

    public ThreadTaskQueue queue = null;

    public void submit(TaskBase base, boolean forntIn) {
        if (!isQueueAlive()) {
            queue = new ThreadTaskQueue();
        }
        this.queue.push_enqueue(base, forntIn);
        startOrNotify();
    }

    public final boolean isQueueAlive() {
        return queue != null && queue.isAlive() && !queue.isInterrupted();
    }

    public final void startOrNotify() {
        if (queue != null) {
            if (!queue.isAlive()) {
                Log.e(logTag, "ThreadTaskQueueHelper start");
                queue.start();
            } else if (queue.isWaiting()) {
                queue.wake_up();
                Log.e(logTag, "ThreadTaskQueueHelper nofityThread");
            }
        }
    }
}
