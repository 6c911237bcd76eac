/*
 * Once registered with an Application, writes one info-level log line for each activity lifecycle
 * callback, naming the callback and the activity. Nothing is stored or changed, so the activities
 * themselves are not affected.
 */
package com.ralrazo.combase;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

public class LogActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks  {
    /**
     * A single shared tag, so every lifecycle line can be filtered together in logcat.
     */
    private final static String tag = "ActivityLifecycle";

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        Log.i(tag, "onCreated:"+activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        Log.i(tag, "onStarted:"+activity);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        Log.i(tag, "onResumed:"+activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        Log.i(tag, "onPaused:"+activity);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        Log.i(tag, "onStopped:"+activity);
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
        Log.i(tag, "onSaveInstanceState:"+activity);
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        Log.i(tag, "onDestroyed:"+activity);
    }
}
