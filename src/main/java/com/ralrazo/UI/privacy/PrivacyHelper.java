/*
 * Singleton that runs privacy tasks right away or defers them. dispatchTask runs a task at once
 * when canRunTasksNow holds. Otherwise it runs the fallback and queues the task once, by name;
 * runPendingTasks later runs the queue in order and empties it.
 */
package com.ralrazo.UI.privacy;

import com.ralrazo.UI.WelcomeUtil;

import java.util.ArrayList;
import java.util.List;

public class PrivacyHelper {

    public static final PrivacyHelper instance = new PrivacyHelper();
    public final List<PrivacyTask> pendingTasks = new ArrayList<>();
    public static PrivacyHelper getInstance() {
        return instance;
    }

    /**
     * True exactly when WelcomeUtil.isAgreementAccepted returns false.
     */
    public final boolean canRunTasksNow() {
        return !WelcomeUtil.isAgreementAccepted();
    }


    public void runPendingTasks() {
        for (PrivacyTask task : pendingTasks) {
            task.runTask();
        }
        pendingTasks.clear();
    }

    public void dispatchTask(PrivacyTask task) {
        if (canRunTasksNow()) {
            task.runTask();
        } else {
            task.runFallback();
            // Because equality is by name, remove followed by add keeps one entry per name, now at
            // the end of the queue.
            pendingTasks.remove(task);
            pendingTasks.add(task); // 去重并移到末尾
        }
    }

}
