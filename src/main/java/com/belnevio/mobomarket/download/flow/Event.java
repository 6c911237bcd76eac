/*
 * Per-event-id observer registry that fans task state changes out to listeners. Observers are held
 * as weak references in one queue per event id, stored in a SparseArray. addObserver skips an
 * observer already present, and notifyObservers delivers to every live one and drops those the
 * collector has cleared. Delivery goes through dispatch, which calls the listener directly on the
 * main thread and otherwise wraps the call in a DataBundle posted to handler. One shared instance
 * is created lazily by getInstance.
 */
package com.belnevio.mobomarket.download.flow;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.belnevio.mobomarket.download.bean.TaskInfo;
import com.belnevio.mobomarket.download.bean.TaskState;
import com.belnevio.mobomarket.download.util.DebugConfig;
import com.belnevio.mobomarket.download.util.DebugLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class Event {

    public static String logTag = "Event";

    /**
     * Keyed by event id; each queue holds weak references, so a listener stays registered only
     * while something else keeps it strongly reachable.
     */
    public SparseArray<LinkedBlockingQueue<WeakReference<IDownTaskStateChanged>>> observers = new SparseArray<LinkedBlockingQueue<WeakReference<IDownTaskStateChanged>>>();

    public static Event instance = null;

    public static Event getInstance() {
        // Created on first call; because handler is built when the instance is constructed, the
        // thread of that first call decides which looper handler posts to.
        if (instance == null) {
            instance = new Event();
        }
        return instance;
    }

    public void addObserver(int eventId, IDownTaskStateChanged observer) {
        WeakReference<IDownTaskStateChanged> weakObserver = new WeakReference<IDownTaskStateChanged>(observer);
        if (DebugConfig.DEBUG) {
            DebugLog.debug(logTag, "add Observer:" + weakObserver.toString());
            DebugLog.debug(logTag, "add Observer:" + observer.toString());
        }

        // For a new event id the queue is created, stored and given the observer. For an existing
        // id the observer is added only if no live entry equals it, so repeated registration does
        // not cause double delivery.
        LinkedBlockingQueue<WeakReference<IDownTaskStateChanged>> list = observers.get(eventId);
        if (list == null) {
            list = new LinkedBlockingQueue<WeakReference<IDownTaskStateChanged>>();
            if (DebugConfig.DEBUG) {
                DebugLog.debug(logTag, "new List Observer:" + list.toString());
            }
            observers.append(eventId, list);
            list.add(weakObserver);
        } else {
            boolean existInList = false;
            // Only entries whose referents are still alive are compared; cleared entries are left
            // for notifyObservers to remove.
            for (WeakReference<IDownTaskStateChanged> weakOb : list) {
                IDownTaskStateChanged ton = weakOb.get();
                if (ton != null && ton.equals(observer)) {
                    existInList = true;
                }
            }

            if (existInList) {
                if (DebugConfig.DEBUG) {
                    DebugLog.debug(logTag, "observer has existed");
                }
            } else {
                list.add(weakObserver);
            }
        }

    }

    public void notifyObservers(int eventId, TaskInfo task, TaskState state) {
        LinkedBlockingQueue<WeakReference<IDownTaskStateChanged>> list = observers.get(eventId);
        // No registration for this event id means there is nothing to notify.
        if (list == null) {
            return;
        }

        List<WeakReference<IDownTaskStateChanged>> need2Remove = new ArrayList<WeakReference<IDownTaskStateChanged>>();

        // LinkedBlockingQueue iterators are weakly consistent, so an observer added during
        // delivery does not cause a ConcurrentModificationException.
        for (WeakReference<IDownTaskStateChanged> weakOb : list) {
            IDownTaskStateChanged ton = weakOb.get();
            if (ton == null) {
                if (DebugConfig.DEBUG) {
                    DebugLog.debug(logTag, "observer is Null:" + weakOb.toString());
                }
                need2Remove.add(weakOb);
            } else {
                if (DebugConfig.DEBUG) {
                    DebugLog.debug(logTag, "observer is :" + ton.toString());
                }
                dispatch(ton, task, state);
            }
        }
        // Cleared references are collected in need2Remove and removed only after the loop has
        // finished.
        list.removeAll(need2Remove);
    }

    public final void dispatch(IDownTaskStateChanged ton, TaskInfo task, TaskState state) {
        Looper looper = Looper.getMainLooper();
        Looper myLooper = Looper.myLooper();
        // Compares the main looper with the calling thread's looper; a thread without a looper
        // yields null here and so counts as not main.
        boolean mainThread = looper.equals(myLooper);
        if (!mainThread) {
            DataBundle bundle = new DataBundle();
            bundle.setListener(ton);
            bundle.setInfo(task);
            bundle.setState(state);
            // The message uses what 0 and carries the bundle in obj; handleMessage reads only obj.
            handler.sendMessage(handler.obtainMessage(0, bundle));
        } else {
            ton.onTaskStateChanged(task, state);
        }

    }

    /**
     * new Handler() with no argument binds to the looper of the thread that constructs Event, and
     * posted callbacks run on that thread.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            DataBundle bundle = (DataBundle) msg.obj;
            if (bundle != null) {
                // Null bundles are ignored; otherwise the listener receives the same task and
                // state that dispatch was given.
                bundle.getListener().onTaskStateChanged(bundle.getInfo(), bundle.getState());
            }
        }
    };

    /**
     * 进度
     *
     */
    public static class DownloadProgressChanged implements IDownTaskStateChanged {
        /**
         * Registers the new instance under event ids 1 through 5. Event holds it only weakly, so
         * the creator must keep a reference for it to keep receiving calls.
         */
        public DownloadProgressChanged() {
            Event.getInstance().addObserver(1, this);
            Event.getInstance().addObserver(2, this);
            Event.getInstance().addObserver(3, this);
            Event.getInstance().addObserver(4, this);
            Event.getInstance().addObserver(5, this);
        }

        @Override
        public void onTaskStateChanged(TaskInfo task, TaskState state) {
        }
    }

    /**
     * Carrier that lets dispatch pass a listener, task and state through the single obj field of a
     * Message.
     */
    public static class DataBundle {

        public IDownTaskStateChanged listener;

        public TaskInfo info;

        public TaskState state;

        public TaskInfo getInfo() {
            return info;
        }

        public IDownTaskStateChanged getListener() {
            return listener;
        }

        public TaskState getState() {
            return state;
        }

        public void setInfo(TaskInfo info) {
            this.info = info;
        }

        public void setListener(IDownTaskStateChanged listener) {
            this.listener = listener;
        }

        public void setState(TaskState state) {
            this.state = state;
        }

    }

    /**
     * Callback for state changes; when the state change is dispatched from a thread other than
     * main, the callback runs on handler's looper.
     */
    public interface IDownTaskStateChanged {
        public void onTaskStateChanged(TaskInfo task, TaskState state);
    }

}
