/*
 * Keeps the activities this class creates for plugins as weak references in launch order, newest
 * last, and mimics Android launch flags on top of that list. resolveActivity asks findActivity
 * whether an existing instance should take the intent. findActivity applies CLEAR_TASK, CLEAR_TOP,
 * SINGLE_TOP and REORDER_TO_FRONT in that order. When none applies, createPluginActivity builds a
 * new instance and pushes it. Entries whose activity has been collected are pruned wherever a scan
 * meets them, and removeActivity drops a given instance.
 */
package com.sohu.android.plugin.internal;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.sohu.android.plugin.app.PluginActivity;
import com.sohu.android.plugin.hook.instrumentation.InstrumentationHolder;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Stack;

public class ActivityStack {
    /**
     * Weak references let finished activities be collected while still listed; iteration runs from
     * the oldest (bottom) entry to the newest (top), and push adds at the top.
     */
    private Stack<WeakReference<Activity>> activityStack = new Stack<>();

    private SHPluginMananger manager = SHPluginMananger.mananger;

    /**
     * If an existing instance takes the intent, it gets it through deliverNewIntent, and a new
     * PluginActivity built from pluginLoader is returned without being pushed; otherwise a new
     * plugin activity is created and pushed.
     */
    public Activity resolveActivity(SHPluginLoader pluginLoader, Intent intent) {
        ComponentName componentName = intent.getComponent();
        String pluginPackageName = componentName.getPackageName();
        String className = componentName.getClassName();

        Activity existed = findActivity(intent);
        if (null != existed) {
            InstrumentationHolder.getInstance().deliverNewIntent(existed, intent);
            return new PluginActivity(pluginLoader);
        }

        return createPluginActivity(pluginPackageName, className);

    }

    /**
     * Also prunes every entry whose activity is already gone, so one call tidies the whole list.
     */
    public void removeActivity(Activity activity) {
        for (Iterator<WeakReference<Activity>> iterator = activityStack.iterator(); iterator.hasNext(); ) {
            WeakReference<Activity> reference = iterator.next();
            Activity stackedActivity = reference.get();
            if (null == stackedActivity || stackedActivity == activity) {
                iterator.remove();
            }
        }
    }

    private Activity findActivity(Intent intent) {
        ComponentName componentName = intent.getComponent();
        String pluginPackageName = componentName.getPackageName();
        String className = componentName.getClassName();

        int flags = intent.getFlags();

        // Clearing first means the branches below scan an empty stack and find nothing, so a new
        // instance is created.
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            finishAll();
        }
        Activity result = null;
        // Example: stack [A, B, C] and an intent for B with CLEAR_TOP: A is skipped, B becomes the
        // result, and C, met after it and so above it, is removed and finished.
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            synchronized (activityStack) {
                for (Iterator<WeakReference<Activity>> iterator = activityStack.iterator(); iterator.hasNext(); ) {
                    WeakReference<Activity> reference = iterator.next();
                    Activity stackedActivity = reference.get();

                    if (null == stackedActivity) {
                        iterator.remove();
                    } else if (null != result) { //结束位于目标Activity之上的Activity
                        iterator.remove();
                        stackedActivity.finish();
                    } else if (matches(pluginPackageName, className, stackedActivity)) {
                        result = stackedActivity;
                    }
                }
            }
        }

        // SINGLE_TOP is tried only when CLEAR_TOP found nothing, and it can match only the newest
        // live entry.
        if (null == result && (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            result = findTopActivity(componentName);
        }

        if (null == result && (flags & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
            synchronized (activityStack) {
                for (Iterator<WeakReference<Activity>> iterator = activityStack.iterator(); iterator.hasNext(); ) {
                    WeakReference<Activity> reference = iterator.next();
                    Activity stackedActivity = reference.get();

                    if (null == stackedActivity) {
                        iterator.remove();
                    } else if (matches(pluginPackageName, className, stackedActivity)) {
                        // A match with more entries after it is not on top.
                        result = stackedActivity;
                        if (iterator.hasNext()) {
                            // Below the top it cannot be brought forward: it is finished, and a new
                            // instance is started on top.
                            iterator.remove();
                            result.finish();
                            result = null;
                        }
                        break;
                    } else if (null != result) {
                        result.finish();
                    }
                }
            }
        }

        return result;
    }

    /**
     * Pops collected entries off the top until a live one shows; returns that one only when its
     * package and class match, else null, which is also the result for an empty stack.
     */
    public Activity findTopActivity(ComponentName componentName) {
        Activity result = null;
        while (result == null && !activityStack.isEmpty()) {
            WeakReference<Activity> reference = activityStack.peek();
            Activity top = reference.get();
            if (null == top) {
                activityStack.pop();
            } else if (matches(componentName.getPackageName(), componentName.getClassName(), top)) {
                result = top;
                break;
            } else {
                break;
            }
        }

        return result;
    }

    /**
     * Checked exceptions from loading or instantiating are wrapped in RuntimeException; unchecked
     * ones pass through unchanged.
     */
    private Activity createPluginActivity(String pluginPackageName,
                                          String className) {
        try {
            SHPluginLoader pluginLoader = manager.loadPlugin(pluginPackageName);
            Activity activity = (Activity) pluginLoader.newComponent(className);
            activityStack.push(new WeakReference<>(activity));
            return activity;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void finishAll() {
        Iterator<WeakReference<Activity>> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            WeakReference<Activity> reference = iterator.next();
            Activity activity = reference.get();
            if (null != activity) {
                activity.finish();
            }
        }

        activityStack.clear();
    }

    /**
     * Requires an exact name match, so a subclass of the requested class does not count; the
     * package compared is the one the activity reports through getPackageName.
     */
    private boolean matches(String packageName, String className, Activity activity) {
        String activityPackageName = activity.getPackageName();
        if (!activityPackageName.equals(packageName)) {
            return false;
        }

        String activityClassName = activity.getClass().getName();
        if (!activityClassName.equals(className)) {
            return false;
        }

        return true;
    }
}
