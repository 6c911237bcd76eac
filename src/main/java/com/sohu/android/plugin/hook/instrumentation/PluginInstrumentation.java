/*
 * Instrumentation subclass that wraps the process's previous Instrumentation (base) and forwards
 * to it, intercepting only where plugin activities need different handling. newActivity looks for
 * a nested "pluginIntent" extra or a "pluginName" string. If the named plugin's loader is
 * initialised and has an ActivityInfo for the activity, the activity is built through the
 * ActivityTaskRouter for its task affinity instead of by base. The two-argument
 * callActivityOnCreate then points the activity's contexts, resources, application, ActivityInfo,
 * theme and title at the plugin's before onCreate runs. Saved state for plugin activities is
 * nested under "plugin-bundle-key" with the activity's class loader, and callActivityOnDestroy
 * notifies the router.
 */
package com.sohu.android.plugin.hook.instrumentation;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.UiAutomation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.sohu.android.plugin.app.PluginActivity;
import com.sohu.android.plugin.helper.PluginHelper;
import com.sohu.android.plugin.internal.ActivityTaskRouter;
import com.sohu.android.plugin.internal.SHPluginLoader;
import com.sohu.android.plugin.internal.SHPluginMananger;

public class PluginInstrumentation extends Instrumentation {

    /**
     * The Instrumentation installed before this wrapper; every default behaviour comes from it.
     */
    private final Instrumentation base;

    public PluginInstrumentation(Instrumentation base) {
        super();
        this.base = base;
    }

    /**
     * The intent is swapped first, so getPluginActivityInfo reads the plugin's intent, and that
     * ActivityInfo then drives orientation, soft input mode, theme and title. The theme is a fresh
     * Theme copied from the activity's current one, with the plugin style forced on top. It falls
     * back to Theme_Light_NoTitleBar when getThemeResource yields 0, meaning neither the activity
     * nor its application declares a theme.
     */
    private void initPluginActivity(SHPluginLoader pluginLoader, Activity activity) {
        Intent pluginIntent = getPluginIntent(activity.getIntent());
        activity.setIntent(pluginIntent);
        ActivityInfo ai = pluginLoader.getPluginActivityInfo(activity.getIntent());
        activity.getIntent().setExtrasClassLoader(pluginLoader.getClassLoader());
        Context baseContext = pluginLoader.getPluginBaseContext();
        com.sohu.android.plugin.hook.reflect.fields.BaseContextSetter.set(activity, baseContext);
        com.sohu.android.plugin.hook.reflect.fields.PackageContextSetter.set(activity, baseContext);
        com.sohu.android.plugin.hook.reflect.fields.ResourcesSetter.set(activity, baseContext.getResources());
        com.sohu.android.plugin.hook.reflect.fields.ApplicationSetter.set(activity, pluginLoader.getApplication());
        com.sohu.android.plugin.hook.reflect.fields.ActivityInfoSetter.set(activity, ai);
        activity.setRequestedOrientation(ai.screenOrientation);
        activity.getWindow().setSoftInputMode(ai.softInputMode);
        int theme = ai.getThemeResource();
        Resources.Theme origin = activity.getResources().newTheme();
        origin.setTo(activity.getTheme());
        if (theme == 0) {
            theme = android.R.style.Theme_Light_NoTitleBar;
        }
        origin.applyStyle(theme, true);
        com.sohu.android.plugin.hook.reflect.fields.ThemeSetter.set(activity, origin);
        applyActivityTitle(ai, activity);
    }

    /**
     * Title priority: the activity's label resource, then the application's non-localized label,
     * then the application's label resource. If none is set, the title is left unchanged.
     */
    private void applyActivityTitle(ActivityInfo ai, Activity activity) {
        if (ai.labelRes != 0) {
            activity.setTitle(ai.labelRes);
        } else {
            ApplicationInfo applicationInfo = ai.applicationInfo;
            if (applicationInfo.nonLocalizedLabel != null) {
                activity.setTitle(applicationInfo.nonLocalizedLabel);
            } else if (applicationInfo.labelRes != 0) {
                activity.setTitle(applicationInfo.labelRes);
            }
        }
    }

    /**
     * Returns the Intent stored under "pluginIntent", or the given intent when that extra is
     * absent. Returns null if reading the extra throws.
     */
    private Intent getPluginIntent(Intent intent) {
        try {
            return intent.getParcelableExtra("pluginIntent") != null ?
                    (Intent) intent.getParcelableExtra("pluginIntent") : intent;
        } catch (Exception e) {
            Log.e("Steamer", "PluginInstrumentation getPluginIntent: " + e.getMessage());
            return null;
        }
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        // The extras class loader must be set before any extra is read, so that the nested plugin
        // Intent can be unparcelled with the supplied loader.
        intent.setExtrasClassLoader(cl);
        String pluginName = getPluginName(intent);
        Intent realIntent = null;
        try {
            realIntent = (Intent) intent.getParcelableExtra("pluginIntent");
        } catch (Exception e) {
            Log.e("Steamer", "PluginInstrumentation newActivity: " + e.getMessage());
        }

        // The plugin falls through to base when it is not yet inited, or when its loader has no
        // ActivityInfo for realIntent. loadPlugin is called twice for the same name.
        if (pluginName != null) {
            if (SHPluginMananger.sharedInstance(getContext()).loadPlugin(pluginName).isInited()) {
                SHPluginMananger mgr = SHPluginMananger.sharedInstance(getContext());
                SHPluginLoader pluginLoader = mgr.loadPlugin(pluginName);
                ActivityInfo ai = pluginLoader.getPluginActivityInfo(realIntent);

                if (ai != null) {
                    // The activity is built by the router for the ActivityInfo's task affinity; cl
                    // and className are not used on this path.
                    return ActivityTaskRouter.forTaskAffinity(mgr.getTaskAffinity(ai))
                            .newActivity(pluginLoader, realIntent);
                }
            }

        }

        // Host activities and plugin activities that could not be resolved are created normally by
        // base.
        return base.newActivity(cl, className, intent);
    }

    /**
     * Resolution order: the nested intent's component package, then its explicit package, then the
     * "pluginName" string extra. For example, a nested intent with component pkg.a/.Main yields
     * "pkg.a". Returns null when none is set or reading throws.
     */
    private String getPluginName(Intent intent) {
        try {
            Intent realIntent = (Intent) intent.getParcelableExtra("pluginIntent");

            if (realIntent != null) {
                ComponentName cn = realIntent.getComponent();
                if (cn != null) {
                    return cn.getPackageName();
                } else if (!TextUtils.isEmpty(realIntent.getPackage())) {
                    return realIntent.getPackage();
                }
            }

            String name = intent.getStringExtra("pluginName");
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        } catch (Exception e) {
            Log.e("Steamer", "PluginInstrumentation getPluginName: " + e.getMessage());
            return null;
        }
        return null;
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        Class<? extends Activity> clz = activity.getClass();
        // Exact class comparison, so subclasses of PluginActivity do not match; an instance of
        // exactly PluginActivity is created and then finished at once.
        if (PluginActivity.class == clz) {
            base.callActivityOnCreate(activity, icicle);
            activity.finish();
            return;
        }

        // initPluginActivity runs before base's onCreate, so activity code already sees the plugin
        // context. The real saved state is the nested "plugin-bundle-key" bundle, read with the
        // activity's loader. A null icicle or a missing key passes null to onCreate.
        if (PluginHelper.belongToPlugin(activity)) {
            SHPluginLoader pluginLoader = SHPluginLoader.getPluginLoader(activity.getClass());
            initPluginActivity(pluginLoader, activity);
            Bundle bundle = (icicle == null)
                    ? null
                    : icicle.getBundle("plugin-bundle-key");
            if (bundle != null) {
                bundle.setClassLoader(activity.getClassLoader());
            }
            base.callActivityOnCreate(activity, bundle);
        } else {
            base.callActivityOnCreate(activity, icicle);
        }
    }

    @Override
    @TargetApi(21)
    public void callActivityOnCreate(Activity activity, Bundle icicle, PersistableBundle persistentState) {
        // Forwards unchanged; this overload does no plugin setup and no bundle unnesting.
        base.callActivityOnCreate(activity, icicle, persistentState);
    }

    @Override
    public void callActivityOnDestroy(Activity activity) {
        // The router is told before base runs onDestroy. It needs the ActivityInfo set in
        // initPluginActivity; a plugin activity without one skips the router.
        if (PluginHelper.belongToPlugin(activity)) {
            ActivityInfo al = (ActivityInfo) com.sohu.android.plugin.hook.reflect.fields.ActivityInfoSetter.get(activity);
            if (al != null) {
                SHPluginMananger mgr = SHPluginMananger.sharedInstance(activity);
                String taskAffinity = mgr.getTaskAffinity(al);
                ActivityTaskRouter.forTaskAffinity(taskAffinity).onDestroy(activity);
            }
        }
        base.callActivityOnDestroy(activity);
    }

    @Override
    public void callActivityOnNewIntent(Activity activity, Intent intent) {
        // Lifecycle steps with no plugin-specific handling go straight to base.
        base.callActivityOnNewIntent(activity, intent);
    }

    @Override
    public void callActivityOnPause(Activity activity) {
        base.callActivityOnPause(activity);
    }

    @Override
    public void callActivityOnPostCreate(Activity activity, Bundle icicle) {
        base.callActivityOnPostCreate(activity, icicle);
    }

    @Override
    @TargetApi(21)
    public void callActivityOnPostCreate(Activity activity, Bundle icicle, PersistableBundle persistentState) {
        base.callActivityOnPostCreate(activity, icicle, persistentState);
    }

    @Override
    public void callActivityOnRestart(Activity activity) {
        base.callActivityOnRestart(activity);
    }

    @Override
    public void callActivityOnRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        // Host activities and null bundles pass through. For a plugin activity, restore runs only
        // when the nested bundle exists, and a ClassCastException during restore is logged and
        // swallowed.
        if (!PluginHelper.belongToPlugin(activity) || savedInstanceState == null) {
            base.callActivityOnRestoreInstanceState(activity, savedInstanceState);
            return;
        }
        Bundle bundle = savedInstanceState.getBundle("plugin-bundle-key");
        if (bundle != null) {
            bundle.setClassLoader(activity.getClassLoader());
            try {
                base.callActivityOnRestoreInstanceState(activity, bundle);
            } catch (ClassCastException e) {
                Log.e("Steamer", "callActivityOnRestoreInstanceState: " + e.getMessage());
            }
        }
    }

    @Override
    @TargetApi(21)
    public void callActivityOnRestoreInstanceState(Activity activity, Bundle savedInstanceState, PersistableBundle persistentState) {
        // Unlike the two-argument overload, base is called even when the nested bundle is missing,
        // with null state; persistentState is not unnested.
        if (!PluginHelper.belongToPlugin(activity) || savedInstanceState == null) {
            base.callActivityOnRestoreInstanceState(activity, savedInstanceState, persistentState);
            return;
        }
        Bundle bundle = savedInstanceState.getBundle("plugin-bundle-key");
        if (bundle != null) {
            bundle.setClassLoader(activity.getClassLoader());
        }
        base.callActivityOnRestoreInstanceState(activity, bundle, persistentState);
    }

    @Override
    public void callActivityOnResume(Activity activity) {
        base.callActivityOnResume(activity);
    }

    @Override
    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState) {
        // Mirrors restore: the activity saves into a fresh bundle using its own class loader,
        // which is nested under "plugin-bundle-key". That key is where callActivityOnCreate and
        // restore look for it.
        if (!PluginHelper.belongToPlugin(activity) || outState == null) {
            base.callActivityOnSaveInstanceState(activity, outState);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.setClassLoader(activity.getClassLoader());
        base.callActivityOnSaveInstanceState(activity, bundle);
        outState.putBundle("plugin-bundle-key", bundle);
    }

    @Override
    @TargetApi(21)
    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState, PersistableBundle outPersistentState) {
        if (!PluginHelper.belongToPlugin(activity) || outState == null) {
            base.callActivityOnSaveInstanceState(activity, outState, outPersistentState);
            return;
        }
        // Same nesting as the two-argument overload; outPersistentState is passed to base as is,
        // not nested.
        Bundle bundle = new Bundle();
        bundle.setClassLoader(activity.getClassLoader());
        base.callActivityOnSaveInstanceState(activity, bundle, outPersistentState);
        outState.putBundle("plugin-bundle-key", bundle);
    }

    @Override
    public void callActivityOnStart(Activity activity) {
        base.callActivityOnStart(activity);
    }

    @Override
    public void callActivityOnStop(Activity activity) {
        base.callActivityOnStop(activity);
    }

    @Override
    public void callActivityOnUserLeaving(Activity activity) {
        base.callActivityOnUserLeaving(activity);
    }

    @Override
    public void callApplicationOnCreate(Application app) {
        // Application creation and the remaining Instrumentation API below forward to base
        // unchanged.
        base.callApplicationOnCreate(app);
    }

    @Override
    public boolean checkMonitorHit(ActivityMonitor monitor, int minHits) {
        return base.checkMonitorHit(monitor, minHits);
    }

    @Override
    public void endPerformanceSnapshot() {
        base.endPerformanceSnapshot();
    }

    @Override
    public void finish(int resultCode, Bundle results) {
        base.finish(resultCode, results);
    }

    @Override
    public Bundle getAllocCounts() {
        return base.getAllocCounts();
    }

    @Override
    public Bundle getBinderCounts() {
        return base.getBinderCounts();
    }

    @Override
    public ComponentName getComponentName() {
        return base.getComponentName();
    }

    @Override
    public Context getContext() {
        // newActivity reaches SHPluginMananger through this context, so it comes from base.
        return base.getContext();
    }

    @Override
    public Context getTargetContext() {
        return base.getTargetContext();
    }

    @Override
    @TargetApi(18)
    public UiAutomation getUiAutomation() {
        return base.getUiAutomation();
    }

    @Override
    public boolean invokeContextMenuAction(Activity targetActivity, int id, int flag) {
        return base.invokeContextMenuAction(targetActivity, id, flag);
    }

    @Override
    public boolean invokeMenuActionSync(Activity targetActivity, int id, int flag) {
        return base.invokeMenuActionSync(targetActivity, id, flag);
    }

    @Override
    public boolean isProfiling() {
        return base.isProfiling();
    }

    @Override
    public Activity newActivity(Class<?> activityClass, Context context, IBinder token, Application application, Intent intent, ActivityInfo info, CharSequence title, Activity parent, String id, Object lastNonConfigurationInstance) throws InstantiationException, IllegalAccessException {
        // Only the (ClassLoader, String, Intent) overload routes plugin activities; this
        // full-argument overload always goes to base.
        return base.newActivity(activityClass, context, token, application, intent, info, title, parent, id, lastNonConfigurationInstance);
    }

    @Override
    public Application newApplication(ClassLoader cl, String className, Context context) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        return base.newApplication(cl, className, context);
    }

    @Override
    public void onCreate(Bundle arguments) {
        base.onCreate(arguments);
    }

    @Override
    public void onDestroy() {
        base.onDestroy();
    }

    @Override
    public boolean onException(Object obj, Throwable e) {
        return base.onException(obj, e);
    }

    @Override
    public void onStart() {
        base.onStart();
    }

    @Override
    public void removeMonitor(ActivityMonitor monitor) {
        base.removeMonitor(monitor);
    }

    @Override
    public void runOnMainSync(Runnable runner) {
        base.runOnMainSync(runner);
    }

    @Override
    public void sendCharacterSync(int keyCode) {
        base.sendCharacterSync(keyCode);
    }

    @Override
    public void sendKeyDownUpSync(int key) {
        base.sendKeyDownUpSync(key);
    }

    @Override
    public void sendKeySync(KeyEvent event) {
        base.sendKeySync(event);
    }

    @Override
    public void sendPointerSync(MotionEvent event) {
        base.sendPointerSync(event);
    }

    @Override
    public void sendStatus(int resultCode, Bundle results) {
        base.sendStatus(resultCode, results);
    }

    @Override
    public void sendStringSync(String text) {
        base.sendStringSync(text);
    }

    @Override
    public void sendTrackballEventSync(MotionEvent event) {
        base.sendTrackballEventSync(event);
    }

    @Override
    public void setAutomaticPerformanceSnapshots() {
        base.setAutomaticPerformanceSnapshots();
    }

    @Override
    public void setInTouchMode(boolean inTouch) {
        base.setInTouchMode(inTouch);
    }

    @Override
    public void start() {
        base.start();
    }

    @Override
    public Activity startActivitySync(Intent intent) {
        return base.startActivitySync(intent);
    }

    @Override
    public void startAllocCounting() {
        base.startAllocCounting();
    }

    @Override
    public void startPerformanceSnapshot() {
        base.startPerformanceSnapshot();
    }

    @Override
    public void startProfiling() {
        base.startProfiling();
    }

    @Override
    public void stopAllocCounting() {
        base.stopAllocCounting();
    }

    @Override
    public void stopProfiling() {
        base.stopProfiling();
    }

    @Override
    public void waitForIdle(Runnable recipient) {
        base.waitForIdle(recipient);
    }

    @Override
    public void waitForIdleSync() {
        base.waitForIdleSync();
    }

    @Override
    public Activity waitForMonitor(ActivityMonitor monitor) {
        return base.waitForMonitor(monitor);
    }

    @Override
    public Activity waitForMonitorWithTimeout(ActivityMonitor monitor, long timeOut) {
        return base.waitForMonitorWithTimeout(monitor, timeOut);
    }

    @Override
    public ActivityMonitor addMonitor(IntentFilter filter, ActivityResult result, boolean block) {
        // Both addMonitor overloads register on base, so the monitors live in base's list, where
        // checkMonitorHit, waitForMonitor and removeMonitor look them up.
        return base.addMonitor(filter, result, block);
    }

    @Override
    public ActivityMonitor addMonitor(String cls, ActivityResult result, boolean block) {
        return base.addMonitor(cls, result, block);
    }
}
