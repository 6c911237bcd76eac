/*
 * Replaces LocalActivityManager in the Robolectric host so that TabActivity tabs really run. Each
 * tab activity is built once per id and parented to the TabActivity. It is taken through create,
 * start, postCreate and resume, and its controller is kept for later lifecycle calls. `current` is
 * the tab shown last; pause and resume of the host are passed on to it alone. `paused` stops those
 * calls from being sent twice.
 */
package com.ralrazo.UI;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's LocalActivityManager (which runs the tab activities of a TabActivity): Robolectric's
 * ActivityThread cannot start embedded activities, so each one is built, created and resumed here
 * with the TabActivity as its parent, and its window handed to the TabHost as on a device.
 * Set for every test in robolectric.properties.
 */
@Implements(LocalActivityManager.class)
public class LocalActivityManagerShadow {
    /**
     * Tab activities by the id the TabHost gives, so switching back to a tab returns the same
     * instance instead of building a new one.
     */
    private final Map<String, Activity> activities = new HashMap<>();
    /**
     * The controller that built each activity, needed later to pause and resume it.
     */
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    private Activity current;
    private boolean paused;

    @Implementation
    protected Window startActivity(String id, Intent intent) {
        // The TabActivity that owns this manager, read from the real object's private field.
        Activity parent = ReflectionHelpers.getField(realManager, "mParent");
        Activity activity = activities.get(id);
        if (activity == null) {
            try {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
                activity = controller.get();
                controllers.put(activity, controller);
                // The parent is set before `create`, so the tab activity already sees its parent
                // during `onCreate`.
                ReflectionHelpers.setField(Activity.class, activity, "mParent", parent);
                controller.create().start().postCreate(null).resume();
            } catch (ClassNotFoundException e) {
                // A class name in the tab intent that cannot be loaded ends the call as an
                // IllegalArgumentException, with the original error as its cause.
                throw new IllegalArgumentException(e);
            }
            activities.put(id, activity);
        }
        current = activity;
        // The TabHost places this window's decor view as the tab content; a repeated id returns
        // the window of the kept activity.
        return activity.getWindow();
    }

    /** The TabActivity was paused or resumed: so is the tab shown, as on a device. */
    @Implementation
    protected void dispatchPause(boolean finishing) {
        // Only the tab shown last is paused, and only once; `finishing` is not used. Before any
        // tab has started, nothing happens.
        if (current != null && !paused) {
            paused = true;
            controllers.get(current).pause();
        }
    }

    @Implementation
    protected void dispatchResume() {
        // Resumes the shown tab only when this shadow paused it, so a resume arriving without a
        // pause leaves the activity alone.
        if (current != null && paused) {
            paused = false;
            controllers.get(current).resume();
        }
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return current;
    }

    @Implementation
    protected Activity getActivity(String id) {
        return activities.get(id);
    }

    /**
     * Robolectric fills this with the real manager that the shadow stands beside.
     */
    @org.robolectric.annotation.RealObject private LocalActivityManager realManager;
}
