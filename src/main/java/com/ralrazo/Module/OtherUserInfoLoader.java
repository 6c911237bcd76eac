/*
 * Loads other users' profile info on a background thread and hands it to callbacks, answering
 * repeat requests from an in-memory cache. requestInfo answers at once on a cache hit. On a miss
 * it starts at most one LoadTask per user id and queues the listener. When the task ends,
 * completeLoad caches the result, calls the queued listeners for that id, then drops the task and
 * its listener list. loadTasks and listeners are keyed by user id and are changed by both callers
 * and task callbacks without locking.
 */
package com.ralrazo.Module;

import android.content.Context;
import android.util.LongSparseArray;

import com.vellano.account.login.bean.OtherUserInfo;
import com.blankj.utilcode.util.ThreadUtils;
import com.ralrazo.UI.CalendarApp;

import java.util.ArrayList;

public class OtherUserInfoLoader {

    /**
     * Holds at most one pending task per user id; isLoading checks for an entry here so a second
     * load is not started.
     */
    public final LongSparseArray<LoadTask> loadTasks;
    /**
     * Listeners waiting on a load, grouped by user id and removed together with that id's task.
     */
    public final LongSparseArray<ArrayList<OnLoadUserInfoListener>> listeners;
    public final OtherUserInfoCache userInfoCache;

    public static interface OnLoadUserInfoListener {
        void onUserInfoLoaded(OtherUserInfo userInfo);
    }

    public static class InstanceHolder {
        public static OtherUserInfoLoader instance = new OtherUserInfoLoader();

        public static OtherUserInfoLoader get() {
            return instance;
        }
    }

    public OtherUserInfoLoader() {
        loadTasks = new LongSparseArray<>();
        listeners = new LongSparseArray<>();
        userInfoCache = new OtherUserInfoCache();
    }

    /**
     * Returns the holder's shared instance; the context argument is not used.
     */
    public static OtherUserInfoLoader getInstance(Context context) {
        return InstanceHolder.get();
    }

    public OtherUserInfo getCachedInfo(long userId) {
        return userInfoCache.get(userId);
    }

    /**
     * On a miss the listener is only queued, so it fires later from the task callback, with null
     * if the load failed.
     */
    public void requestInfo(long userId, OnLoadUserInfoListener listener) {
        OtherUserInfo userInfo = userInfoCache.get(userId);
        if (userInfo == null) {
            startLoad(userId);
            addListener(userId, listener);
        } else {
            listener.onUserInfoLoaded(userInfo);
        }
    }

    public void invalidateInfo(long userId) {
        userInfoCache.remove(userId);
    }

    /**
     * A second request for the same id while a task is pending reuses that task instead of
     * starting another.
     */
    public final void startLoad(long userId) {
        if (isLoading(userId)) {
            return;
        }

        LoadTask loadTask = new LoadTask(userId);
        loadTasks.put(userId, loadTask);
        LoginSdk.runInBackground(loadTask);
    }

    public final void clearLoad(long userId) {
        loadTasks.remove(userId);
        listeners.remove(userId);
    }

    public final boolean isLoading(long userId) {
        return loadTasks.get(userId) != null;
    }

    /**
     * Listeners are called before clearLoad removes their list; in the other order they would
     * never be reached.
     */
    public final void completeLoad(long userId, OtherUserInfo userInfo) {
        userInfoCache.put(userId, userInfo);
        notifyListeners(userId, userInfo);
        clearLoad(userId);
    }

    public final void addListener(long userId, OnLoadUserInfoListener listener) {
        ArrayList<OnLoadUserInfoListener> userListeners = listeners.get(userId);
        if (userListeners == null) {
            userListeners = new ArrayList<>();
            listeners.put(userId, userListeners);
        }
        userListeners.add(listener);
    }

    public final void notifyListeners(long userId, OtherUserInfo userInfo) {
        ArrayList<OnLoadUserInfoListener> userListeners = listeners.get(userId);
        if (userListeners == null) {
            return;
        }

        for (OnLoadUserInfoListener listener : userListeners) {
            listener.onUserInfoLoaded(userInfo);
        }
    }

    public class LoadTask extends ThreadUtils.Task<OtherUserInfo> {
        public final long userId;

        public LoadTask(long userId) {
            this.userId = userId;
        }

        @Override
        public OtherUserInfo doInBackground() {
            return LoginSdk.getOtherUserInfo(CalendarApp.appContext, userId);
        }

        @Override
        public void onSuccess(OtherUserInfo userInfo) {
            OtherUserInfoLoader.this.completeLoad(userId, userInfo);
        }

        @Override
        public void onCancel() {
            // Cancelling drops the task and its listeners without calling any of them.
            OtherUserInfoLoader.this.clearLoad(userId);
        }

        @Override
        public void onFail(Throwable throwable) {
            // A failure counts as a finished load with null, so null is put into the cache and
            // each waiting listener receives null instead of waiting forever.
            OtherUserInfoLoader.this.completeLoad(userId, null);
        }
    }
}
