/*
 * Keeps one ActivityTaskRouter per task affinity for the life of the process, held in a static map
 * guarded by its own lock. New and destroyed Activities go to the inherited ActivityStack methods,
 * so each affinity's stack is tracked apart from the others.
 */
package com.sohu.android.plugin.internal;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * 按 taskAffinity 划分的插件 Activity 栈
 */
public class ActivityTaskRouter extends ActivityStack {
    private static final Map<String, ActivityTaskRouter> routers = new HashMap<>();

    public static ActivityTaskRouter forTaskAffinity(String taskAffinity) {
        synchronized (routers) {
            ActivityTaskRouter router = routers.get(taskAffinity);
            // HashMap allows a null key, so a null affinity gets its own shared router too.
            if (router == null) {
                router = new ActivityTaskRouter();
                routers.put(taskAffinity, router);
            }
            return router;
        }
    }

    public Activity newActivity(SHPluginLoader pluginLoader, Intent intent) {
        return resolveActivity(pluginLoader, intent);
    }

    public void onDestroy(Activity activity) {
        removeActivity(activity);
    }
}
