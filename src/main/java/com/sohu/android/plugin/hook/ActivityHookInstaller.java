/*
 * Replaces the process's Instrumentation with a PluginInstrumentation wrapper, and swaps the
 * cached IActivityManager object for a dynamic proxy whose calls go to an ActivityManagerHandler
 * built around the original. install runs the Instrumentation step first, on the main looper's
 * thread, and then picks the activity-manager path by SDK level. Any Throwable from the
 * activity-manager step is swallowed, so a process can end up with only the Instrumentation
 * wrapped. Wrapping is skipped when the current Instrumentation is already a
 * PluginInstrumentation, so repeated installs do not stack wrappers.
 */
package com.sohu.android.plugin.hook;

import android.app.ActivityManager;
import android.app.Instrumentation;
import android.os.Build;
import android.os.Looper;

import com.sohu.android.plugin.hook.proxy.ActivityManagerHandler;
import com.sohu.android.plugin.hook.reflect.ReflectUtil;
import com.sohu.android.plugin.hook.instrumentation.InstrumentationHolder;
import com.sohu.android.plugin.hook.instrumentation.PluginInstrumentation;
import com.sohu.android.plugin.internal.PluginHandlerThread;

import java.lang.reflect.Proxy;

/**
 * Installs the Instrumentation and IActivityManager hooks used for plugin activities.
 */
public class ActivityHookInstaller {

    /**
     * When called off the main thread, the Instrumentation swap is only posted, so it may happen
     * after the activity-manager proxy is already in place and after this method returns.
     */
    public static void install() {
        hookInstrumentationOnMainThread();
        try {
            // From Oreo (API 26) on, the singleton is read from
            // ActivityManager.IActivityManagerSingleton; below that, it is read from
            // ActivityManagerNative.gDefault.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                hookActivityManagerOreo();
            } else {
                hookActivityManagerLegacy();
            }
        } catch (Throwable ignored) {
            // Hooking is best-effort; failures are ignored.
        }
    }

    /**
     * Wraps on whatever thread calls it, with no thread check; the posted Runnable in
     * hookInstrumentationOnMainThread uses this entry point.
     */
    public static void hookInstrumentation() {
        wrapInstrumentation();
    }

    private static void hookActivityManagerLegacy() throws Throwable {
        ReflectUtil activityManagerNative = ReflectUtil.of("android.app.ActivityManagerNative");
        Class<?> iActivityManager = ReflectUtil.findClass("android.app.IActivityManager");

        // gDefault is static, so the field is read with a null receiver.
        Object gDefault = activityManagerNative.field("gDefault").get(null);

        // Above ICE_CREAM_SANDWICH, gDefault is treated as an android.util.Singleton and only its
        // mInstance is replaced. At that level or below, the static gDefault field itself is
        // overwritten with the proxy.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ReflectUtil singleton = ReflectUtil.of("android.util.Singleton");
            Object instance = singleton.field("mInstance").get(gDefault);
            // The proxy implements only IActivityManager and is defined in this class's loader;
            // every call on it reaches the handler, which holds the original object.
            Object proxy = Proxy.newProxyInstance(ActivityHookInstaller.class.getClassLoader(),
                    new Class<?>[]{iActivityManager}, new ActivityManagerHandler(instance));
            singleton.field("mInstance").set(gDefault, proxy);
        } else {
            Object proxy = Proxy.newProxyInstance(ActivityHookInstaller.class.getClassLoader(),
                    new Class<?>[]{iActivityManager}, new ActivityManagerHandler(gDefault));
            activityManagerNative.field("gDefault").set(null, proxy);
        }
    }

    /**
     * Same Singleton.mInstance swap as the legacy path, but the Singleton comes from the static
     * ActivityManager field.
     */
    private static void hookActivityManagerOreo() throws Throwable {
        ReflectUtil activityManager = ReflectUtil.of(ActivityManager.class);
        Class<?> iActivityManager = ReflectUtil.findClass("android.app.IActivityManager");
        Object singletonInstance = activityManager.field("IActivityManagerSingleton").get(null);
        ReflectUtil singleton = ReflectUtil.of("android.util.Singleton");
        Object instance = singleton.field("mInstance").get(singletonInstance);
        Object proxy = Proxy.newProxyInstance(ActivityHookInstaller.class.getClassLoader(),
                new Class<?>[]{iActivityManager}, new ActivityManagerHandler(instance));
        singleton.field("mInstance").set(singletonInstance, proxy);
    }

    private static void hookInstrumentationOnMainThread() {
        // A direct call when already on the main looper; otherwise a Runnable is posted to
        // PluginHandlerThread.mainHandler().
        if (Looper.myLooper() == Looper.getMainLooper()) {
            wrapInstrumentation();
        } else {
            PluginHandlerThread.mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    ActivityHookInstaller.hookInstrumentation();
                }
            });
        }
    }

    /**
     * The existing Instrumentation becomes the base that PluginInstrumentation forwards to. The
     * instanceof check keeps a second call from wrapping a wrapper.
     */
    private static void wrapInstrumentation() {
        Instrumentation current = InstrumentationHolder.getInstance().getInstrumentation();
        if (!(current instanceof PluginInstrumentation)) {
            PluginInstrumentation pluginInstrumentation = new PluginInstrumentation(current);
            InstrumentationHolder.getInstance().setInstrumentation(pluginInstrumentation);
        }
    }
}
