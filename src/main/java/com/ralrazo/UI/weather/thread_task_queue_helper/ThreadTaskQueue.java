/*
 * Runs keyed tasks one at a time on its own thread. taskOrder holds the keys in run order and
 * taskMap maps each key to its task, and both change only under this object's monitor. The thread
 * also waits on that monitor when no key is queued. push_enqueue adds work and wake_up rouses a
 * waiting thread. run repeatedly takes the key at index 0, removes it from both collections and
 * runs its task outside the lock.
 */
package com.ralrazo.UI.weather.thread_task_queue_helper;

import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

public class ThreadTaskQueue extends Thread {

    public boolean waiting = false;
    public Stack<Integer> taskOrder = new Stack();
    public ConcurrentHashMap<Integer, TaskBase> taskMap = new ConcurrentHashMap<>();

    public ThreadTaskQueue() {
        super();
        waiting = false;
    }

    /**
     * When fornt_in is false, a new key goes to the end, and a key already queued keeps both its
     * place and its old task. When it is true, the key moves to index 0 and its task replaces any
     * earlier one.
     */
    public void push_enqueue(TaskBase v, Boolean fornt_in) {
        if (!fornt_in) {
            synchronized (this) {
                if (!taskOrder.contains(v.taskKey)) {
                    taskOrder.add(v.taskKey);
                    taskMap.put(v.taskKey, v);
                }
            }
        } else {
            synchronized (this) {
                Integer task_key = v.taskKey;
                if (!taskOrder.contains(task_key)) {
                    taskOrder.add(0, task_key);
                } else {
                    taskOrder.remove(task_key);
                    taskOrder.add(0, task_key);
                }
                taskMap.put(v.taskKey, v);
            }
        }
    }

    public final void do_task(TaskBase taskBase) {
        try {
            taskBase.do_task();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from run while it holds this object's lock. Index 0 holds the oldest back-pushed key
     * or the newest front-pushed one, and it is removed on every path. A key of zero or below is
     * dropped without a task, so null comes back then and after a wait.
     */
    public final TaskBase take_task() {
        TaskBase out = null;
        if (taskOrder.isEmpty()) {
            wait_task();
        } else {
            int task_key = taskOrder.firstElement();
            if (task_key > 0) {
                try {
                    out = taskMap.get(task_key);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    remove(task_key);
                }
            } else {
                remove(task_key);
            }
        }
        return out;
    }

    public boolean isWaiting() {
        synchronized (this) {
            return waiting;
        }
    }

    public void wake_up() {
        synchronized (this) {
            waiting = false;
            notify();
        }
    }

    /**
     * wait releases the lock that run holds, so producers can push in the meantime. On interrupt
     * the cleared flag is set again, so the loop in run ends.
     */
    public void wait_task() {
        synchronized (this) {
            waiting = true;
            try {
                wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
                interrupt();
            }
        }
    }

    public void remove(int task_key) {
        synchronized (this) {
            if (taskOrder.contains(task_key)) {
                // remove by value, not by index
                taskOrder.remove(Integer.valueOf(task_key));
                taskMap.remove(task_key);
            }
        }
    }

    @Override
    public void run() {
        super.run();
        // The lock covers only taking a task, so a slow do_task never blocks push_enqueue or
        // wake_up.
        while (!this.isInterrupted()) {
            TaskBase taskBase = null;
            synchronized (this) {
                waiting = false;
                taskBase = take_task();
            }
            if (taskBase != null) {
                do_task(taskBase);
            }
        }
    }
}
