/*
 * Queued work unit keyed by an integer; subclasses override do_task, whose default only logs.
 */
package com.ralrazo.UI.weather.thread_task_queue_helper;

import android.util.Log;

public class TaskBase {

    public Integer taskKey = null;

    public TaskBase(Integer task_key, String task_log_tag) {
        taskKey = task_key;
    }

    public void do_task() {
        Log.e("SSS", "TaskBase.do_task");
    }
}
