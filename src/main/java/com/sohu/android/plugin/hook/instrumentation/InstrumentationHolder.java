/*
 * Lazily created, process-wide holder giving reflective access to ActivityThread's
 * mInstrumentation field and its performNewIntents method. The reflection handles are resolved
 * once, in the constructor. The ActivityThread object is fetched through currentActivityThread on
 * first use and cached. The cached Instrumentation is re-read from the field until it is a
 * PluginInstrumentation, after which the cached object is returned. deliverNewIntent uses these to
 * pass a new Intent to a running activity, by a path chosen by SDK level.
 */
package com.sohu.android.plugin.hook.instrumentation;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.sohu.android.plugin.hook.reflect.ReflectUtil;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public final class InstrumentationHolder {

    /**
     * Creation is guarded by the synchronized getInstance; no other member takes a lock.
     */
    private static InstrumentationHolder instance;

    /**
     * Null until the first getActivityThread call, then reused.
     */
    private Object activityThread;

    private final ReflectUtil instrumentationField;
    private final ReflectUtil currentActivityThreadMethod;
    private final ReflectUtil performNewIntentsMethod;

    /**
     * Once this holds a PluginInstrumentation, later writes to mInstrumentation by other code are
     * no longer seen through getInstrumentation.
     */
    private Instrumentation instrumentation;

    /**
     * All three handles are resolved eagerly, so callers after the first reuse them without
     * further lookups.
     */
    private InstrumentationHolder() {
        ReflectUtil activityThreadClass =  ReflectUtil.of("android.app.ActivityThread");
        instrumentationField = activityThreadClass.field("mInstrumentation");
        currentActivityThreadMethod = activityThreadClass.method("currentActivityThread");
        performNewIntentsMethod = activityThreadClass.method("performNewIntents", IBinder.class, List.class);
    }

    public synchronized static InstrumentationHolder getInstance() {
        if (instance == null) {
            instance = new InstrumentationHolder();
        }
        return instance;
    }

    private Object getActivityThread() {
        if (activityThread == null) {
            // currentActivityThread is static, hence the null receiver; a null result leaves the
            // cache empty, so the call repeats next time.
            activityThread = currentActivityThreadMethod.invoke(null);
        }
        return activityThread;
    }

    public Instrumentation getInstrumentation() {
        // Before wrapping, each call re-reads the field. After setInstrumentation stores a
        // PluginInstrumentation, each call returns that cached object.
        if (instrumentation == null || !(instrumentation instanceof PluginInstrumentation)) {
            instrumentation = (Instrumentation) instrumentationField.get(getActivityThread());
        }
        return instrumentation;
    }
    
    public void setInstrumentation(Instrumentation instrumentation) {
    	// Writes the field, then re-reads it through getInstrumentation, so the cache holds
    	// whatever ActivityThread now actually holds.
    	instrumentationField.set(getActivityThread(), instrumentation);
        this.instrumentation = getInstrumentation();	
    }

    public void deliverNewIntent(Activity activity, Intent intent) {
        // Up to M (API 23), the intent goes through ActivityThread.performNewIntents with the
        // activity's token. Later levels drive pause, new intent and resume directly through the
        // Instrumentation.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            IBinder token = (IBinder) com.sohu.android.plugin.hook.reflect.fields.ActivityTokenHelper.getToken(activity);
            // Wraps the intent in a ReferrerIntent that carries the activity's package name as
            // referrer. If the class or constructor cannot be found or invoked, the plain intent
            // is used.
            try {
                Class<?> clsReferrerIntent = Class.forName("com.android.internal.content.ReferrerIntent");
                Constructor<?> constructorReferrerIntent = clsReferrerIntent.getConstructor(
                        new Class[]{Intent.class, String.class});
                intent = (Intent) constructorReferrerIntent.newInstance(
                        new Object[]{intent, activity.getPackageName()});
            } catch (Exception ignore) {
            }

            // performNewIntents takes a list, so the single intent is put in a one-element list.
            List<Intent> intents = new ArrayList<>();
            intents.add(intent);
            performNewIntentsMethod.invoke(getActivityThread(), token, intents);
        } else {
            // Order is pause, new intent, resume. The extras class loader is set to the activity's
            // loader first so its extras can be unparcelled. Each call goes through
            // getInstrumentation, so an installed PluginInstrumentation sees it.
            getInstrumentation().callActivityOnPause(activity);
            intent.setExtrasClassLoader(activity.getClassLoader());
            getInstrumentation().callActivityOnNewIntent(activity, intent);
            getInstrumentation().callActivityOnResume(activity);
        }
    }
}
