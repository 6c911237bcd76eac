/*
 * Manages one plugin package on the device. It deploys the bundled build-in copy when needed,
 * reads the deploy properties and package info from the plugin archive, and builds the plugin's
 * class loader, base context, Application and broadcast receivers. It also maps plugin components,
 * intents and resource ids onto host proxies. Most entry points reach init(), which applies a
 * pending upgrade, installs the build-in copy, checks the min version, initializes dependencies
 * and creates the class loader; getApplication() runs init() and then creates, attaches and starts
 * the plugin Application. Lazily cached package info, assets and base context are reset by
 * onDataCleared() after a new file is deployed, but only while no class loader exists. Update
 * states and progress are posted to registered listeners on the main handler, and init results
 * reach callbacks on the main thread.
 */
package com.sohu.android.plugin.internal;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;

import com.sohu.android.plugin.app.PluginActivity;
import com.sohu.android.plugin.app.PluginActivityTracker;
import com.sohu.android.plugin.app.PluginApplication;
import com.sohu.android.plugin.classloader.PluginClassLoader;
import com.sohu.android.plugin.content.PluginContext;
import com.sohu.android.plugin.content.PluginDeployInfo;
import com.sohu.android.plugin.content.PluginInfo;
import com.sohu.android.plugin.crash.CrashReporter;
import com.sohu.android.plugin.exception.STeamerException;
import com.sohu.android.plugin.helper.PluginAssetsBuilder;
import com.sohu.android.plugin.helper.PluginHostHelper;
import com.sohu.android.plugin.helper.ManifestParser.ComponentIntentInfo;
import com.sohu.android.plugin.hook.app.ActivityTokenHelper;
import com.sohu.android.plugin.utils.CPResourceUtil;
import com.sohu.android.plugin.utils.FileUtils;
import com.sohu.android.plugin.utils.IOUtils;
import com.sohu.android.plugin.utils.LogUploadHelper;
import com.sohu.android.plugin.utils.PackageInfoUtils;
import com.sohu.android.plugin.utils.STeamerUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Once loader created, you can use SHPluginLoader to get resources from plugin
 */
public class SHPluginLoader extends PluginDeployer {
    /**
     * Replaced in getApplication() by the value from pluginApplication.pluginFeatureFlags();
     * getHostResourceId reads bit 4 of it to skip id mapping.
     */
    public int featureFlags = 65535;
    /**
     * Built once by getAsset() from the plugin file and dropped by onDataCleared().
     */
    private AssetManager pluginAssets;
    /**
     * Assigned once in getApplication() and never reset; a non-null value tells registerReceivers,
     * handleBroadcastIntent and the lifecycle-callback methods that the Application exists.
     */
    private PluginApplication pluginApplication;
    /**
     * Context wrapped by ActivityTokenHelper in getApplication(); getPluginBaseContext passes it
     * to PluginContext, so its value at that moment is what the base context receives.
     */
    private Context pluginAppContext;
    /**
     * Created lazily in getPluginBaseContext() and dropped by onDataCleared().
     */
    private PluginContext pluginBaseContext;
    /**
     * Parsed from the plugin archive by getPackageInfo(); null means parsing failed or has not run
     * yet, and most lookups then return null.
     */
    private PackageInfo packageInfo;
    /**
     * Recomputed on every getDefaultLoadingLayoutId() call; the stored value is not read anywhere
     * else.
     */
    private int defaultLoadingLayoutId;
    private PluginPackageManager pluginPackageManager;
    private PluginClassLoader pluginClassLoader;
    /**
     * Only stored and returned; setInstalledVersion is the sole writer.
     */
    private int installedVersion;
    /**
     * Registered on the plugin Application either at once or when getApplication() creates it.
     */
    private Application.ActivityLifecycleCallbacks lifeCycleCallbacks;
    /**
     * One receiver instance per class name, reused by registerReceivers and handleBroadcastIntent;
     * failed creations are not stored.
     */
    private Map<String, BroadcastReceiver> receiverCache = new HashMap<>();
    // cache for getHostResourceId
    private SparseIntArray resourceIdCache = new SparseIntArray();
    // this string array is set while plugin have dependencies. It contains names of depended plugins
    private String[] dependNames;
    /**
     * Set once installBuildInPlugin has finished its check or copy, so later calls return early;
     * onDataCleared() resets it.
     */
    private boolean buildInInstallDone;
    /**
     * Cached update info that lets loadPluginUpdateInfo answer without fetching; cleared by
     * emptyUUID() and by DefaultPluginStateListener on states 5 and 7.
     */
    private PluginDeployInfo pluginUpdateInfo;
    /**
     * Keyed by the caller's listener with its DefaultPluginStateListener wrapper as value, so
     * unregistering with the original reference removes the wrapper; the concurrent map allows
     * removal while notify loops iterate the values.
     */
    private Map<PluginStateListener, PluginStateListener> stateListeners = new ConcurrentHashMap<>();
    /**
     * set to true when the loaded plugin data is cleared
     */
    private boolean newDeploy;

    /**
     * Stores the context returned by PluginHostHelper.getApplicationContext, then runs the three
     * inherited setup steps for pluginName in this order.
     */
    public SHPluginLoader(Context context, String pluginName) {
        this.context = PluginHostHelper.getApplicationContext(context);
        this.initInfo(pluginName);
        this.loadBuildInInfo();
        this.resolveDeployDir();
    }

    /**
     * Reads deploy_plugin.properties from inside the plugin zip and copies its values into
     * pluginInfo. An invalid zip returns at once; any Throwable, such as a missing entry or a
     * non-numeric value, is logged and ends parsing, keeping the fields already set.
     */
    private void loadDeployProperties() {
        Properties pluginProperties = new Properties();
        InputStream deployPluginProps = null;
        ZipFile zipFile = null;
        try {
            if (FileUtils.isZipFileValid(pluginInfo.pluginFile)) {
                zipFile = new ZipFile(pluginInfo.pluginFile);
                // A missing entry makes this call or the load below fail, and control lands in the
                // catch block.
                deployPluginProps = zipFile.getInputStream(zipFile.getEntry("deploy_plugin.properties"));
            } else {
                return;
            }
            pluginProperties.load(deployPluginProps);
            String depends = pluginProperties.getProperty("deploy.plugin.depends");
            if (!TextUtils.isEmpty(depends)) {
                // Dependencies are colon-separated; "a:b" gives dependNames ["a","b"], and each is
                // loaded through the manager so its PluginInfo lands in pluginInfo.depends in the
                // same order.
                dependNames = depends.split(":");
                PluginInfo[] dependPlugins = new PluginInfo[dependNames.length];
                for (int i = 0, j = dependNames.length; i < j; i++) {
                    dependPlugins[i] = SHPluginMananger.mananger.loadPlugin(dependNames[i]).getPluginInfo();
                }
                pluginInfo.depends = dependPlugins;
            }

            // Stays null when the property is absent.
            pluginInfo.pluginUUID = pluginProperties.getProperty("deploy.plugin.uuid", null);
            Log.e("steamer", "uuid = " + pluginInfo.pluginUUID);
            String hostVer = pluginProperties.getProperty("deploy.plugin.hostVer", null);
            if (!TextUtils.isEmpty(hostVer)) {
                // A non-numeric value throws NumberFormatException, caught by the outer catch, so
                // none of the later properties are read.
                pluginInfo.hostVersion = Integer.valueOf(hostVer);
            }
            String minSteamerVersion = pluginProperties.getProperty("deploy.plugin.minSTeamerVersion");
            if (!TextUtils.isEmpty(minSteamerVersion)) {
                pluginInfo.minSTeamerVersion = Integer.valueOf(minSteamerVersion);
            }

            String pluginLibrary = pluginProperties.getProperty("deploy.plugin.library");
            if (!TextUtils.isEmpty(pluginLibrary)) {
                // Boolean.valueOf yields true only for "true" in any case; every other text gives
                // false.
                pluginInfo.isLibrary = Boolean.valueOf(pluginLibrary);
            }


            String buildTime = pluginProperties.getProperty("deploy.plugin.buildTime", null);
            if (!TextUtils.isEmpty(buildTime)) {
                // A bad build time is swallowed here alone, so parsing goes on with the patch
                // properties.
                try {
                    pluginInfo.buildTime = Long.valueOf(buildTime);
                } catch (Exception e) {
                }
            }

            String patchString = pluginProperties.getProperty("deploy.plugin.patch");
            if (!TextUtils.isEmpty(patchString)) {
                // Only exactly 1 marks a patch; any other number sets isPatch to false.
                pluginInfo.isPatch = Integer.valueOf(patchString) == 1;
            }

            // The patch version is read only for patches; getCurrentVersion uses it when the
            // archive cannot be parsed.
            if (pluginInfo.isPatch) {
                String patchVersionString = pluginProperties.getProperty("deploy.plugin.version");
                if (!TextUtils.isEmpty(patchVersionString)) {
                    pluginInfo.patchVersion = Integer.valueOf(patchVersionString);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log.w("SHPluginLoader", "Plugin: " + pluginInfo.pluginName + "do not has plugin_deploy.properties");
        } finally {
            // Runs on every path, including the early return for an invalid zip.
            IOUtils.closeQuietly(deployPluginProps);
            IOUtils.closeQuietly(zipFile);
        }
    }

    /**
     * Callbacks run on the main handler, posted by notifyUpdateStateChanged and onProgress.
     */
    public interface PluginStateListener {
        void onPluginStateChanged(SHPluginLoader pluginLoader, int state);

        void onPluginProgress(SHPluginLoader pluginLoader, long now, long totalSize);
    }

    /**
     * Wrapper created by registerPluginStateListener that updates the loader's state before
     * forwarding each event to the wrapped listener.
     */
    public static class DefaultPluginStateListener implements PluginStateListener {
        private final PluginStateListener delegate;

        public DefaultPluginStateListener(PluginStateListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onPluginStateChanged(SHPluginLoader pluginLoader, int state) {
            // States 5 and 7 drop the cached update info so the next loadPluginUpdateInfo fetches
            // again; state 6, the one for which notifyUpdateStateChanged also broadcasts
            // UPDATE_SUCCESS, removes the registration, so the listener sees it once and no later
            // events.
            switch (state) {
                case 5:
                case 7:
                    pluginLoader.setPluginUpdateInfo(null);
                    break;
                case 6:
                    pluginLoader.unregisterPluginStateListener(delegate);
                    break;
            }
            // Forwarding comes after the bookkeeping, so the delegate still receives the state
            // that unregistered it.
            delegate.onPluginStateChanged(pluginLoader, state);
        }

        @Override
        public void onPluginProgress(SHPluginLoader pluginLoader, long now, long totalSize) {
            delegate.onPluginProgress(pluginLoader, now, totalSize);
        }
    }

    public interface OnPluginInitCallback {
        void onPluginInited(SHPluginLoader loader, boolean success);
    }

    /**
     * Finds the loader for a class from its defining class loader; classes not loaded by a
     * PluginClassLoader give null.
     */
    public static SHPluginLoader getPluginLoader(Class<?> pluginClass) {
        if (pluginClass.getClassLoader() instanceof PluginClassLoader) {
            return SHPluginMananger.mananger.loadPlugin(((PluginClassLoader) pluginClass.getClassLoader())
                    .getPluginInfo().pluginName);
        } else {
            return null;
        }
    }


    /**
     * Parsed once and cached; a null result is retried on the next call because the field stays
     * null.
     */
    private PackageInfo getPackageInfo() {
        if (this.packageInfo == null) {
            this.packageInfo = PackageInfoUtils.getPackageArchiveInfo(this.context.getPackageManager(),
                    new File(pluginInfo.pluginFile),
                    65535
            );
        }
        return this.packageInfo;
    }

    /**
     * Non-library plugins need their Application, and getApplication() runs init() itself; library
     * plugins only need init().
     */
    private void ensureInitialized() {
        if (!pluginInfo.isLibrary) {
            this.getApplication();
        } else {
            init();
        }
    }

    /**
     * Static accessor used by the posted runnables to reach the listener map.
     */
    private static Map getStateListeners(SHPluginLoader pluginLoader) {
        return pluginLoader.stateListeners;
    }

    /**
     * Creates each receiver declared with intent filters and registers it on the plugin
     * Application. Receivers that cannot be instantiated are skipped, and so is every receiver
     * while no Application exists.
     */
    private void registerReceivers() {
        Set<ComponentIntentInfo> broadcastReceiverInfos = this.getPluginPackageManager().getReceiverIntentFilters(pluginInfo.pluginName);
        if (broadcastReceiverInfos == null) {
            return;
        }
        for (ComponentIntentInfo intentInfo : broadcastReceiverInfos) {
            BroadcastReceiver receiver = this.getBroadcastReceiver(intentInfo.componentName);
            if (receiver == null || this.pluginApplication == null) {
                continue;
            }
            //add info for later use
            this.getPluginComponentInfo(intentInfo.componentName, 2);
            //Receivers handled through the host proxy are not registered directly
            if (!intentInfo.hostProxy) {
                // Registered through the plugin Application, whose base context getApplication()
                // has attached before this method runs.
                this.pluginApplication.registerReceiver(receiver, intentInfo.filter);
            }
        }
    }

    /**
     * Create a stub of plugin activity. The stub copies the fields of the host
     * activity and uses the plugin's base context and application.
     *
     * @param hostActivity host activity of this stub activity
     * @param themeId      theme id of plugin activity
     */
    public PluginActivity createStubPluginActivity(Activity hostActivity, int themeId) {
        // Runs first so getApplication() below returns the existing Application instead of
        // creating one partway through the field copy.
        ensureInitialized();
        PluginActivity pluginActivity = new PluginActivity(this);
        // The base context is attached before the copy; the loop copies only fields declared by
        // Activity itself, so the ContextWrapper base set here is not overwritten by the host's.
        pluginActivity.attachBaseContext(this.getPluginBaseContext());
        Field[] fields = Activity.class.getDeclaredFields();
        // Every Activity field except mApplication is copied from the host, so the stub shares the
        // host's window, token and other framework state while reporting the plugin Application.
        for (Field field : fields) {
            if (field != null) {
                field.setAccessible(true);
                try {
                    if ("mApplication".equals(field.getName())) {
                        field.set(pluginActivity, this.getApplication());
                    } else {
                        field.set(pluginActivity, field.get(hostActivity));
                    }
                } catch (IllegalAccessException e) {
                }
            }
        }
        pluginActivity.setTheme(themeId);
        // Links the host activity to its stub in the tracker.
        PluginActivityTracker.getInstance().register(hostActivity, pluginActivity);
        return pluginActivity;
    }

    @Override
    public void onDataCleared() {
        // The reset happens only while no class loader exists; once plugin classes are loaded, the
        // cached package info, assets and context stay in use and newDeploy stays unchanged.
        synchronized (this) {
            if (this.pluginClassLoader == null) {
                this.pluginBaseContext = null;
                this.packageInfo = null;
                this.pluginAssets = null;
                this.inited = false;
                this.newDeploy = true;
                this.buildInInstallDone = false;
            }
        }
    }

    /**
     * download new version of plugin if it has been installed
     */
    public void downloadPlugin() {
        this.downloadPlugin(true);
    }

    /**
     * Dropping the cached update info as well makes the next loadPluginUpdateInfo fetch from the
     * server.
     */
    public void emptyUUID() {
        pluginInfo.pluginUUID = null;
        pluginUpdateInfo = null;
    }

    /**
     * get Application of plugin
     */
    public synchronized PluginApplication getApplication() {
        // Synchronized and cached, so the Application is created, attached and started at most
        // once per loader.
        if (this.pluginApplication != null) {
            return this.pluginApplication;
        }
        init();
        // Non-library dependencies get their Applications first, so their onCreate runs before
        // this plugin's.
        if (dependNames != null) {
            for (String dependName : dependNames) {
                SHPluginLoader loader = SHPluginMananger.mananger.loadPlugin(dependName);
                if (!loader.getPluginInfo().isLibrary) {
                    loader.getApplication();
                }
            }
        }
        // packageInfo was filled by init() through getPackageInfo(); when parsing failed or no
        // class is named, no custom Application is attempted.
        if (this.packageInfo != null && this.packageInfo.applicationInfo != null && this.packageInfo.applicationInfo.className != null) {
            try {
                this.pluginApplication = this.<PluginApplication>findPluginClass(this.packageInfo.applicationInfo.className).newInstance();
            } catch (Exception e) {
                try {
                    // A failed instantiation forces a redeploy of the build-in copy for later
                    // runs; this call still falls back to a plain PluginApplication, which stays
                    // cached for the rest of this loader's life.
                    this.installBuildInPlugin(true);
                } catch (Throwable ignored) {
                }
            }
        }
        if (this.pluginApplication == null) {
            this.pluginApplication = new PluginApplication();
        }
        ActivityTokenHelper.install(this.context, this.pluginApplication);
        // Must be set before attachBaseContext below, because getPluginBaseContext hands
        // pluginAppContext to PluginContext when it builds the base context for the first time.
        this.pluginAppContext = ActivityTokenHelper.wrapContext(this.context, this.pluginApplication);

        // Read from the instance before attach, so id mapping follows the plugin's own flags from
        // here on.
        featureFlags = pluginApplication.pluginFeatureFlags();
        // Attached before receivers are registered and before onCreate, so both see a working base
        // context.
        this.pluginApplication.attachBaseContext(this.getPluginBaseContext());
        this.registerReceivers();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Lets the plugin Application receive the host's configuration and memory callbacks;
            // the method needs API 14.
            this.context.registerComponentCallbacks(this.pluginApplication);
        }
        this.pluginApplication.onCreate();
        // Callbacks set earlier through registerPluginLifeCycleCallbacks are registered only after
        // onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && this.lifeCycleCallbacks != null) {
            this.pluginApplication.registerActivityLifecycleCallbacks(this.lifeCycleCallbacks);
        }
        return this.pluginApplication;
    }

    public Context getApplicationContext() {
        return this.context;
    }

    /**
     * Get asset manager of plugin
     */
    public AssetManager getAsset() {
        // Built once from the plugin file; a null build result throws here and is retried on the
        // next call.
        if (this.pluginAssets == null) {
            PluginAssetsBuilder assetsBuilder = new PluginAssetsBuilder();
            assetsBuilder.addAssetPath(this.pluginInfo.pluginFile);
            this.pluginAssets = assetsBuilder.build();
        }
        if (this.pluginAssets == null) {
            throw new RuntimeException("can not get plugin assets");
        }
        return this.pluginAssets;
    }

    /**
     * Load Plugin BroadcastReceiver. singleton.
     */
    public BroadcastReceiver getBroadcastReceiver(String className) {
        BroadcastReceiver pluginBroadcastReceiver = receiverCache.get(className);
        // Creation failures, including the runtime exception newComponent throws for a missing
        // class, are printed and return null without caching, so the next call tries again.
        if (pluginBroadcastReceiver == null) {
            try {
                pluginBroadcastReceiver = newComponent(className);
                receiverCache.put(className, pluginBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return pluginBroadcastReceiver;
    }

    /**
     * get plugin class loader
     */
    public PluginClassLoader getClassLoader() {
        // Double-checked creation under the loader's lock. The build-in install must come first:
        // it deploys the file and, through loadDeployProperties, fills dependNames, which selects
        // the dependency class loaders passed in.
        if (this.pluginClassLoader == null) {
            synchronized (this) {
                if (this.pluginClassLoader == null) {
                    this.installBuildInPlugin(false);
                    this.pluginClassLoader = new PluginClassLoader(pluginInfo, SHPluginMananger.mananger
                            .getClassLoaderOfPlugins(dependNames));
                }
            }
        }
        return this.pluginClassLoader;
    }

    public int getCurrentVersion() {
        int version = 0;
        // Not installed gives 0 here, so the result is the build-in version.
        if (this.isInstalled()) {
            PackageInfo packageInfo = this.getPackageInfo();
            if (packageInfo != null) {
                version = packageInfo.versionCode;
            } else {
                this.loadDeployProperties();
                if (pluginInfo.isPatch) {
                    version = pluginInfo.patchVersion;
                }
            }
        }
        // The result is never below the build-in version; build-in 12 with installed versionCode
        // 10 returns 12.
        return Math.max(pluginInfo.buildInVersion, version);
    }

    /**
     * get the layout named "sohu_plugin_default_loading", first through CPResourceUtil for the plugin's
     * api package, then from the host
     *
     * @return LayoutID or 0 if not found
     */
    public int getDefaultLoadingLayoutId() {
        // Looks in the package named pluginName + ".api" first; plugin "p.demo" searches
        // "p.demo.api".
        this.defaultLoadingLayoutId = CPResourceUtil.getIdentifier("sohu_plugin_default_loading", "layout", this.pluginInfo.pluginName + ".api");
        if (this.defaultLoadingLayoutId == 0) {
            this.defaultLoadingLayoutId = this.context.getResources().getIdentifier("sohu_plugin_default_loading",
                    "layout", this.context.getPackageName());
        }
        return defaultLoadingLayoutId;
    }

    public int getHostAnimId(int pluginAnimId) {
        return this.getHostResourceId("anim", pluginAnimId);
    }

    public Context getHostApplicationContext() {
        return this.context;
    }

    public int getHostDrawableId(int pluginDrawableId) {
        return this.getHostResourceId("drawable", pluginDrawableId);
    }

    public int getHostId(int pluginId) {
        return this.getHostResourceId("id", pluginId);
    }

    public int getHostLayoutId(int pluginLayoutId) {
        return this.getHostResourceId("layout", pluginLayoutId);
    }

    /**
     * Finds the host resource whose full name equals the plugin resource's name with the plugin package
     * replaced by the host package. If featureFlags has bit 4 set, the plugin id is returned directly.
     * Falls back to the plugin id when no host resource is found.
     *
     * @param resType those 'type' file : anim, drawable, layout,id.. using to find id of the plugin resource id
     * @param pId     plugin resource id
     * @return host resource id
     */
    public int getHostResourceId(String resType, int pId) {
        // With bit 4 set in featureFlags, plugin ids are used unchanged and nothing is cached.
        if ((featureFlags & 4) != 0) {
            return pId;
        }
        // Id 0 returns 0 at once and is never cached.
        if (pId == 0) {
            return 0;
        }
        // SparseIntArray returns 0 for a missing key, so 0 doubles as "not cached"; entries are
        // keyed by plugin id alone.
        int hostResId = this.resourceIdCache.get(pId);
        if (hostResId != 0) {
            return hostResId;
        }


        try {
            Resources curRes = this.getPluginBaseContext().getResources();
            String pluginResType = curRes.getResourceTypeName(pId);
            // When the id's type differs from resType, the plugin id is returned and cached below.
            if (!TextUtils.isEmpty(pluginResType) && resType.equals(pluginResType)) {
                String pluginFullResName = curRes.getResourceName(pId);
                // Every occurrence of the plugin name is replaced; with plugin "p.demo" and host
                // "h.app", "p.demo:layout/main" becomes "h.app:layout/main".
                String hostFullResName = pluginFullResName.replace(this.pluginInfo.pluginName, this.context.getPackageName());
                Resources hostRes = this.context.getResources();
                // A full name with null type and package is looked up as given; 0 means the host
                // has no such resource.
                hostResId = hostRes.getIdentifier(hostFullResName, null, null);
            }
        } catch (Resources.NotFoundException ignored) {
        }
        // Falls back to the plugin id, which is cached too, so a failed lookup is not repeated.
        if (hostResId == 0) {
            hostResId = pId;
        }
        this.resourceIdCache.put(pId, hostResId);
        return hostResId;
    }

    public int getHostStyleId(int pluginStyleId) {
        return this.getHostResourceId("style", pluginStyleId);
    }

    public int getInstalledVersion() {
        return this.installedVersion;
    }

    public ActivityInfo getPluginActivityInfo(String pluginClassName) {
        return this.getPluginComponentInfo(pluginClassName, 0);
    }

    public Context getPluginBaseContext() {
        // Double-checked creation under the lock; the build-in install runs first so the plugin
        // file exists when PluginContext is built.
        if (this.pluginBaseContext == null) {
            synchronized (this) {
                if (pluginBaseContext == null) {
                    this.installBuildInPlugin(false);
                    this.pluginBaseContext = new PluginContext(this, this.pluginAppContext);
                }
            }
        }
        return this.pluginBaseContext;
    }

    /**
     * Get Plugin Component info: Activity, Service, Receiver, or Provider
     *
     * @param pluginClassName class name of the component
     * @param componentKind   component kind: 0 activity, 1 service, 2 receiver, 3 provider
     */
    public <T extends ComponentInfo> T getPluginComponentInfo(String pluginClassName, int componentKind) {
        // Returns null when the archive cannot be parsed, when componentKind is not 0 to 3, or
        // when the manifest lists none of that kind. The cast is unchecked, so the caller's T must
        // match the kind; receivers come back as ActivityInfo because PackageInfo stores them that
        // way.
        this.getPackageInfo();
        if (this.packageInfo == null) {
            return null;
        }
        ComponentInfo[] components = null;
        switch (componentKind) {
            case 0:
                components = this.packageInfo.activities;
                break;
            case 1:
                components = this.packageInfo.services;
                break;
            case 2:
                components = this.packageInfo.receivers;
                break;
            case 3:
                components = this.packageInfo.providers;
                break;
            default:
                return null;
        }
        if (components == null) {
            return null;
        }
        // A leading dot is expanded with the plugin name, so ".MainActivity" in plugin "p.demo"
        // becomes "p.demo.MainActivity".
        if (pluginClassName.startsWith(".")) {
            pluginClassName = this.pluginInfo.pluginName + pluginClassName;
        }
        // Names must match exactly; the first match is returned.
        for (ComponentInfo componentInfo : components) {
            if (componentInfo.name.equals(pluginClassName)) {
                return (T) componentInfo;
            }
        }
        return null;
    }

    /**
     * get plugin information
     */
    public PluginInfo getPluginInfo() {
        return this.pluginInfo;
    }

    /**
     * get Package info of plugin
     */
    public PackageInfo getPluginPackageInfo() {
        if (this.packageInfo != null) {
            return this.packageInfo;
        }
        // Installing the build-in copy first ensures the archive exists before it is parsed.
        this.installBuildInPlugin(false);
        return this.getPackageInfo();
    }

    /**
     * get a PluginPackageManager for plugin package manager
     */
    public PluginPackageManager getPluginPackageManager() {
        if (this.pluginPackageManager == null) {
            // Built lazily with the host context and this loader; not synchronized.
            this.pluginPackageManager = new PluginPackageManager(this.context, this);
        }
        return this.pluginPackageManager;
    }

    public ProviderInfo getPluginProviderInfo(String className) {
        return this.getPluginComponentInfo(className, 3);
    }

    public ActivityInfo getPluginReceiverInfo(String receiverName) {
        return this.getPluginComponentInfo(receiverName, 2);
    }

    public ServiceInfo getPluginServiceInfo(String serviceName) {
        return this.getPluginComponentInfo(serviceName, 1);
    }

    /**
     * get proxy Intent to replace origin Intent in plugin for starting plugin Activity
     *
     * @param intent pluginIntent
     * @return new proxy Intent
     * @see #getPluginActivityInfo(Intent)
     */
    public Intent getProxyActivityIntent(Intent intent) {
        // Also rewrites the intent's component as a side effect; null means no plugin activity
        // matches.
        ActivityInfo activityInfo = this.<ActivityInfo>resolveComponentInfo(intent, 0);
        SHPluginMananger mananger = SHPluginMananger.mananger;
        if (activityInfo == null) {
            return null;
        }

        String taskAffinity = mananger.getTaskAffinity(activityInfo);
        ActivityStack activityStack = ActivityTaskRouter.forTaskAffinity(taskAffinity);

        boolean transparent = false;
        // An explicit TRANSPARENT extra wins over the activity's TRANSPARENT meta-data.
        if (intent.hasExtra("TRANSPARENT")) {
            transparent = intent.getBooleanExtra("TRANSPARENT", false);
        } else {
            Bundle metaData = activityInfo.metaData;
            if (metaData != null && metaData.getBoolean("TRANSPARENT")) {
                transparent = true;
            }
        }

        String proxyActivity = transparent
                ? mananger.getProxyTransparentActivityOfActivityInfo(activityInfo).getName()
                : mananger.getProxyActivityOfActivityInfo(activityInfo).getName();
        // intent.getComponent() is non-null here, because resolveComponentInfo sets the component
        // whenever it returns activity info.
        Intent proxyIntent = PluginHostHelper.createProxyIntent(this.context, proxyActivity,
                intent.getComponent().getPackageName(), intent);
        // The proxy takes the caller's flags minus SINGLE_TOP, CLEAR_TOP and REORDER_TO_FRONT.
        proxyIntent.addFlags(intent.getFlags() & (~(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)));
        int launchMode = activityInfo.launchMode;
        // Launch-mode flags go onto the plugin intent, not the proxy; singleTask or singleInstance
        // adds CLEAR_TOP, and singleTop adds SINGLE_TOP.
        switch (launchMode) {
            case ActivityInfo.LAUNCH_SINGLE_INSTANCE:
            case ActivityInfo.LAUNCH_SINGLE_TASK:
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case ActivityInfo.LAUNCH_SINGLE_TOP:
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;
        }
        int hasNewTask = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
        // When any of the three flags is set and the task stack for the activity's affinity
        // reports a matching top activity, the proxy launch runs without animation; a singleTask
        // activity always passes this first test.
        if ((intent.getFlags() & hasNewTask) != 0) {
            if (activityStack.findTopActivity(intent.getComponent()) != null) {
                proxyIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }
        }
        proxyIntent.putExtra("TRANSPARENT", transparent);
        // Carries the resolved affinity so the proxy side knows which task stack to use.
        proxyIntent.putExtra("pluginTaskAffinity", mananger.getTaskAffinity(activityInfo));
        return proxyIntent;
    }

    /**
     * get proxy Intent for broadcasting a plugin Receiver
     *
     * @see #getPluginReceiverInfo(Intent)
     */
    public Intent getProxyBroadcastIntent(Intent intent) {
        // Builds an explicit intent for the host proxy receiver chosen for this receiver, carrying
        // the plugin name and the original intent as extras; null when no plugin receiver matches.
        ActivityInfo recevierInfo = this.<ActivityInfo>resolveComponentInfo(intent, 2);
        if (recevierInfo == null) {
            return null;
        }
        Intent broadcastReceive = new Intent(this.context, SHPluginMananger.mananger
                .getProxyBroadcastReceiver(recevierInfo));
        broadcastReceive.setAction(intent.getAction());
        if (intent.getCategories() != null) {
            for (String category : intent.getCategories()) {
                broadcastReceive.addCategory(category);
            }
        }
        broadcastReceive.setData(intent.getData());
        broadcastReceive.setType(intent.getType());
        broadcastReceive.putExtra("pluginName", intent.getComponent().getPackageName());
        broadcastReceive.putExtra("pluginIntent", intent);
        return broadcastReceive;
    }

    /**
     * get proxy Intent to replace origin Intent in plugin for starting plugin Service
     *
     * @see #getPluginServiceInfo(Intent)
     */
    public Intent getProxyServiceIntent(Intent intent) {
        // Wraps the plugin intent in an explicit intent for the proxy service chosen for this
        // service; null when no plugin service matches.
        ServiceInfo serviceInfo = this.<ServiceInfo>resolveComponentInfo(intent, 1);
        if (serviceInfo == null) {
            return null;
        }

        Intent proxyIntent = new Intent(this.context, SHPluginMananger.mananger
                .getProxyService(serviceInfo));
        proxyIntent.putExtra("pluginName", intent.getComponent().getPackageName());
        proxyIntent.putExtra("pluginIntent", intent);
        return proxyIntent;
    }

    /**
     * Redirects a broadcast received by the host proxy receiver to the plugin's receiver,
     * after making sure the plugin application and class loader are ready.
     */
    public void handleBroadcastIntent(Intent pluginIntent) {
        ComponentName cn = pluginIntent.getComponent();
        if (cn == null) {
            // Matches the receiver filters and, on success, sets the component on pluginIntent.
            ComponentIntentInfo pluginIntentInfo = this.resolvePluginIntent(pluginIntent, 2);
            // While the Application exists, matches without host proxy are dropped, since
            // registerReceivers registered those receivers directly and they get the broadcast
            // that way.
            if ((pluginIntentInfo == null || !pluginIntentInfo.hostProxy) && this.pluginApplication != null) {
                return;
            }
            cn = pluginIntent.getComponent();
            // Only components that belong to this plugin are delivered.
            if (cn == null || !cn.getPackageName().equals(this.pluginInfo.pluginName)) {
                return;
            }
        }
        // Makes sure the Application exists before delivery; it is the context handed to onReceive
        // below.
        this.getApplication();
        // Lets extras holding plugin classes be unmarshalled with the plugin class loader.
        pluginIntent.setExtrasClassLoader(this.getClassLoader());
        BroadcastReceiver pluginBroadcastReceiver = this.getBroadcastReceiver(cn.getClassName());
        if (pluginBroadcastReceiver != null) {
            // onReceive is called directly on the current thread, not through the system.
            pluginBroadcastReceiver.onReceive(this.getApplication(), pluginIntent);
        } else {
            Log.e("SOHUPLUGIN", "handle Intent but pluginBroadcastRecevier is null. pluginIntent:"
                    + pluginIntent);
        }
    }

    /**
     * Init plugin loader. Applies a pending upgrade, installs the build-in plugin if needed and
     * checks the min version.
     * <p>
     * Depend plugins are inited first.
     *
     * @return true if load success, otherwise false
     */
    public synchronized boolean init() {
        // Synchronized, and inited is set only at the end, so every failing step leaves the loader
        // uninitialized and the next call runs all the steps again.
        if (this.isInited()) {
            return true;
        }
        FileUtils.mkdirs(this.pluginInfo.dataDir);
        try {
            // A failed upgrade returns false without installing anything.
            this.applyUpgrade();
        } catch (Throwable e) {
            Log.d("SOHUPLUGIN", "checkUpgradeFile error");
            return false;
        }

        this.installBuildInPlugin(false);

        this.getPackageInfo();
        // Example: build-in 3, archive versionCode 5 and min version 6 give 5 < 6, so the install
        // is removed, data kept, and init fails.
        int currentVersion = getCurrentVersion();

        int minVersion = SHPluginMananger.mananger.getPluginMinVersion(pluginInfo.pluginName);

        if (currentVersion < minVersion) {
            Log.d("SOHUPLUGIN", "plugin name = " + pluginInfo.pluginName + ", cur version = " + currentVersion
                    + ", min version = " + minVersion);
            this.uninstallWithoutData();
            return false;
        }

        // Dependencies are initialized in declared order; the first failure fails this init.
        if (dependNames != null) {
            for (String depend : dependNames) {
                Log.i("SOHUPLUGIN", "loadPlugin plugin name = " + depend);
                Log.e("SOHUPLUGIN", "loadPlugin plugin name = " + depend);
                if (!SHPluginMananger.mananger.loadPlugin(depend).init()) {
                    Log.e("SOHUPLUGIN", "depend plugin name = " + depend + " inited failed");
                    return false;
                }
            }
        }
        this.registerUpgradeReceiver();
        this.getPluginPackageManager();
        this.getClassLoader();


        // Records this plugin in the manager's collection of plugins once it is loaded.
        SHPluginMananger.mananger.getAllPlugins().add(pluginInfo.pluginName);

        this.inited = true;
        return true;
    }

    /**
     * ensure plugin is inited, and do some other work in background thread
     */
    public void initInBackground(final OnPluginInitCallback callback) {
        // An already initialized loader reports success at once, on the main thread through
        // notifyInitCallback.
        if (this.isInited()) {
            this.notifyInitCallback(callback, true);
        } else {
            // init() runs on the shared handler thread; exceptions are saved as an error report
            // and reported as failure instead of propagating.
            PluginHandlerThread.defaultHandler().post(new Runnable() {
                @Override
                public void run() {
                    boolean success;
                    try {
                        success = init();
                    } catch (Exception e) {
                        Log.e("SOHUPLUGIN", "e " + e.toString());
                        CrashReporter.saveError(new STeamerException(
                                "this exception should not restart tha app." +
                                        " Using dir:" + pluginInfo.deployDir + ", internal dir:" + STeamerUtils.getSTeamerDir(context) +
                                        ", external dir:" + STeamerUtils.getExternalSTeamerDir(context)
                                , e));
                        success = false;
                    }
                    SHPluginLoader.dispatchInitCallback(SHPluginLoader.this, callback, success);
                }
            });
        }
    }

    /**
     * Initial a plugin by using pre-installed build-in plugin or a plugin which has been installed
     */
    public void initOrDownloadPluginFromServer(final OnPluginInitCallback callback) {
        initOrDownloadPluginFromServer(false, callback);
    }

    public void initPluginInBackground(OnPluginInitCallback callback) {
        // Does nothing, and never calls the callback, when the plugin is neither build-in nor
        // installed.
        if (this.isBuildIn() || this.isInstalled()) {
            initInBackground(callback);
        }
    }

    /**
     * Install plugin from STeamer internal storage or config
     */
    public synchronized void installBuildInPlugin(boolean forceInstall) {
        // Two paths. Plugins without a bundled copy only read the deploy properties once both
        // files exist; bundled plugins keep the deployed copy when it is new enough, otherwise
        // recopy it from the bundle.
        File installedPlugin;
        File deployFlag;
        try {
            installedPlugin = new File(pluginInfo.pluginFile);
            deployFlag = new File(pluginInfo.deployDir, "deploy_plugin_v2.ok");
        } catch (Throwable ignored) {
            // A null pluginFile makes the File constructor throw, and the method returns without
            // doing anything.
            return;
        }
        if (!this.isBuildIn()) {
            if (this.buildInInstallDone) {
                return;
            }
            // Without a deploy flag and file nothing is marked done, so later calls check again.
            if (deployFlag.exists() && installedPlugin.exists()) {
                this.loadDeployProperties();
                this.buildInInstallDone = true;
            }
            return;
        }
        // forceInstall skips this check and always recopies.
        if (!forceInstall && deployFlag.exists() && installedPlugin.exists() && this.getPackageInfo() != null) {
            if (this.buildInInstallDone) {
                return;
            }
            this.loadDeployProperties();
            int buildInVersion = this.pluginInfo.buildInVersion;
            int versionCode = this.packageInfo.versionCode;
            // keep the deployed copy when it is at least as new as the build-in one
            if ((buildInVersion < versionCode
                    || (buildInVersion == versionCode
                    && this.pluginInfo.buildInBuildTime <= this.pluginInfo.buildTime))
                    && this.pluginInfo.minSTeamerVersion <= 33) {
                try {
                    // Non-forced extraction returns at once when the library directory exists; a
                    // failure falls through to a full recopy.
                    this.extractLibraries(installedPlugin, false);
                    this.buildInInstallDone = true;
                    return;
                } catch (Exception ignored) {
                }
            }
        }
        try {
            // Clear old first.
            installedPlugin.delete();
            deployFlag.delete();
            // Copy file. If split, merge them
            for (int i = 0; i < this.pluginInfo.buildInSplit; ++i) {
                InputStream assetIs = this.getPluginResource("deploy_plugin.jet" + indexToName(i));
                FileUtils.copyToFile(assetIs, installedPlugin, true);
                assetIs.close();
            }
            this.loadDeployProperties();
            // onFileDeployed ends in onDataCleared, which resets buildInInstallDone, so the
            // assignment below must follow it.
            this.onFileDeployed(installedPlugin);
            // Create flag file
            deployFlag.createNewFile();
            this.buildInInstallDone = deployFlag.exists();
        } catch (Exception e) {
            // Any failure is rethrown unchecked with the plugin name, and no flag is created.
            throw new STeamerException("Error when install build-in plugin. plugin name: " + this.pluginInfo.pluginName, e);
        }
    }

    public boolean isNewDeploy() {
        return this.newDeploy;
    }

    public boolean isPluginPackageInfoLoaded() {
        return this.packageInfo != null;
    }

    public boolean isPluginPackageManagerLoaded() {
        return this.pluginPackageManager != null;
    }

    /**
     * @return true when the plugin is installed or build-in, meets the min version and matches its
     * package name; an invalid installation is uninstalled
     */
    public boolean isValide() {
        // Has side effects: a too-old install or a package name mismatch is uninstalled, keeping
        // data, and reported invalid.
        boolean valid = this.isInstalled() || this.isBuildIn();
        if (valid) {
            int currentVersion = this.getCurrentVersion();
            int minVersion = SHPluginMananger.mananger.getPluginMinVersion(this.pluginInfo.pluginName);
            if (currentVersion < minVersion) {
                Log.d("SOHUPLUGIN", "Cur version [" + currentVersion + "] is lower than min version ["
                        + minVersion + "], consider isInstalled as false");
                this.uninstallWithoutData();
                return false;
            }
            // The package name check applies only to plugins without a bundled copy and ignores
            // case.
            if (!this.isBuildIn()) {
                if (this.packageInfo == null) {
                    this.getPackageInfo();
                }
                if (this.packageInfo != null) {
                    String packageName = this.packageInfo.packageName;
                    String pluginName = this.pluginInfo.pluginName;
                    // the installed package must be the target plugin
                    if (!pluginName.equalsIgnoreCase(packageName)) {
                        Log.d("SOHUPLUGIN", "Installed package [" + packageName
                                + "] is not target package [" + pluginName + "], consider isInstalled as false");
                        LogUploadHelper.uploadPluginInvalideInfo(this.context, pluginName, packageName);
                        this.uninstallWithoutData();
                        return false;
                    }
                }
            }
        }
        return valid;
    }

    /**
     * load resource id by plugin's R class. If your R class is not public, use this method to get resource
     *
     * @param resIdName name of the resource
     * @return id of the resource
     */
    public int loadIdResource(String resIdName) {
        Context pluginContext = this.getPluginBaseContext();
        Resources pluginRes = pluginContext.getResources();
        // Resources.getIdentifier returns 0 when the plugin has no id of that name.
        return pluginRes.getIdentifier(resIdName, "id", this.pluginInfo.pluginName);
    }

    /**
     * Loads a class through the plugin class loader
     */
    public <T> Class<T> loadPluginClass(String className) {
        try {
            // Checked exceptions, such as a missing class, are rethrown as RuntimeException.
            return findPluginClass(className);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Load information about the plugin.
     */
    public void loadPluginUpdateInfo(final SHPluginMananger.LoadPluginInfoListener listener) {
        // Cached info is delivered on the UI thread without a network fetch.
        if (this.pluginUpdateInfo != null) {
            PluginHandlerThread.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    listener.onPluginInfoLoaded(new PluginDeployInfo[]{SHPluginLoader.this.pluginUpdateInfo});
                }
            });
            return;
        }
        List<String> plugins = new ArrayList<>();
        plugins.add(this.pluginInfo.pluginName);
        // Fetched infos are passed straight through and not stored; pluginUpdateInfo changes only
        // through setPluginUpdateInfo and emptyUUID.
        PluginUpdateManager.getInstance(this.context).fetchUpdateInfo(plugins, new SHPluginMananger.LoadPluginInfoListener() {
            @Override
            public void onPluginInfoLoaded(PluginDeployInfo[] infos) {
                listener.onPluginInfoLoaded(infos);
            }
        });
    }

    /**
     * create an instance of a plugin class specified by className through its (Context) constructor
     */
    public <T> T loadViewByClassName(String className, Context context) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        this.ensureInitialized();
        Class<T> pluginCls;
        try {
            pluginCls = this.<T>findPluginClass(className);
        } catch (ClassNotFoundException e) {
            throw new STeamerException("this is cause of Dexclassloader when loading dex file, and this exception should" +
                    " not crash app", e);
        }
        // getConstructor finds only a public constructor taking a single Context; other signatures
        // throw NoSuchMethodException.
        return pluginCls.getConstructor(Context.class).newInstance(context);
    }

    /**
     * search layout in plugin by layout name and load view.
     */
    public <T> T loadViewByLayoutResource(String resName, Context context) {
        this.ensureInitialized();
        Context pluginContext = this.getPluginBaseContext();
        Resources pluginRes = pluginContext.getResources();
        // The layout id comes from plugin resources but is inflated with the caller's context; the
        // unchecked cast means T must match the layout's root view.
        int layoutId = pluginRes.getIdentifier(resName, "layout", this.pluginInfo.pluginName);
        return (T) View.inflate(context, layoutId, null);
    }

    /**
     * new a class defined in plugin.
     *
     * @param className class name of the class
     */
    public <T> T newComponent(String className) throws InstantiationException, IllegalAccessException {
        // Calling this from registerReceivers does not recurse, because getApplication() assigns
        // pluginApplication before registering receivers, so the nested getApplication() returns
        // at once.
        this.ensureInitialized();
        Class<T> pluginCls;
        try {
            pluginCls = this.<T>findPluginClass(className);
        } catch (ClassNotFoundException e) {
            throw new STeamerException("this is cause of Dexclassloader when loading dex file, and " +
                    "this exception should not crash app", e);
        }
        // Needs an accessible no-argument constructor.
        return pluginCls.newInstance();
    }

    /**
     * invoke default constructor of a plugin class specified by className
     */
    public <T> T newPluginInstance(String className) {
        try {
            // Unlike newComponent, no initialization runs first; getClassLoader() only installs
            // the build-in copy and builds the loader.
            Class<T> cls = findPluginClass(className);
            return cls.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    public void notifyUpdateStateChanged(final int state) {
        // Listeners run later on the main handler, while the broadcast below is sent right away on
        // the calling thread, so receivers can see it before listeners do.
        PluginHandlerThread.mainHandler().post(new Runnable() {
            @Override
            public void run() {
                for (PluginStateListener listener : (Collection<PluginStateListener>) getStateListeners(SHPluginLoader.this).values()) {
                    listener.onPluginStateChanged(SHPluginLoader.this, state);
                }
            }
        });

        if (state == 6) {
            Intent intent = new Intent("com.sohu.steamer.action.UPDATE_SUCCESS");
            intent.putExtra("pluginName", this.pluginInfo.pluginName);
            context.sendBroadcast(intent);
        }
    }

    public void onProgress(final long now, final long totalSize) {
        PluginHandlerThread.mainHandler().post(new Runnable() {
            @Override
            public void run() {
                for (PluginStateListener listener : (Collection<PluginStateListener>) getStateListeners(SHPluginLoader.this).values()) {
                    listener.onPluginProgress(SHPluginLoader.this, now, totalSize);
                }
            }
        });
    }

    /**
     * Sets the activity lifecycle callbacks of the plugin Application. They are registered right away
     * if the plugin Application already exists, otherwise when it is created in getApplication().
     *
     * @see android.app.Application.ActivityLifecycleCallbacks
     */
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerPluginLifeCycleCallbacks(Application.ActivityLifecycleCallbacks lifecycleCallbacks) {
        // Passing the same object again does nothing; a new non-null value is registered at once
        // when the Application exists, otherwise getApplication() registers it.
        if (this.lifeCycleCallbacks != lifecycleCallbacks) {
            this.lifeCycleCallbacks = lifecycleCallbacks;
            if (this.pluginApplication != null && lifecycleCallbacks != null) {
                this.pluginApplication.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        }
    }

    public SHPluginLoader registerPluginStateListener(PluginStateListener l) {
        // Registering the same listener again replaces its wrapper instead of adding a second
        // entry.
        stateListeners.put(l, new DefaultPluginStateListener(l));
        return this;
    }

    /**
     * @param installedVersion current installed version.
     */
    public void setInstalledVersion(int installedVersion) {
        this.installedVersion = installedVersion;
    }

    public void setPluginUpdateInfo(PluginDeployInfo info) {
        this.pluginUpdateInfo = info;
    }

    /**
     * Remove the compat activity callbacks
     *
     * @see #registerPluginLifeCycleCallbacks(Application.ActivityLifecycleCallbacks)
     */
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void unregisterPluginLifeCycleCallbacks() {
        // Removes the callbacks from the live Application when one exists and forgets them either
        // way, so getApplication() will not register them later.
        if (this.pluginApplication != null && this.lifeCycleCallbacks != null) {
            this.pluginApplication.unregisterActivityLifecycleCallbacks(this.lifeCycleCallbacks);
        }
        this.lifeCycleCallbacks = null;
    }

    public void unregisterPluginStateListener(PluginStateListener l) {
        stateListeners.remove(l);
    }

    @Override
    public void onFileDeployed(File pluginFile) throws IOException {
        // Deletes the cached dex and the library directory, then re-extracts libraries with force;
        // extraction errors are ignored.
        String dexPath = this.pluginInfo.dataDir + File.separator + "deploy_plugin_v2.dex";
        new File(dexPath).delete();
        FileUtils.deleteRecyle(new File(pluginInfo.libraryDir));
        try {
            this.extractLibraries(pluginFile, true);
        } catch (Exception ignored) {
        }
        // Resets cached state last, so the next accesses parse the new file.
        this.onDataCleared();
    }

    static void dispatchInitCallback(SHPluginLoader loader, OnPluginInitCallback callback, boolean success) {
        loader.notifyInitCallback(callback, success);
    }

    private <T> Class<T> findPluginClass(String className) throws ClassNotFoundException {
        // Unchecked cast: the caller's T must match the loaded class.
        return (Class<T>) this.getClassLoader().loadClass(className);
    }

    /**
     * Loads the update info of the plugin and applies it in background.
     */
    public void downloadPlugin(boolean autoInstall) {
        this.loadPluginUpdateInfo(new SHPluginMananger.LoadPluginInfoListener() {
            @Override
            public void onPluginInfoLoaded(final PluginDeployInfo[] updateInfos) {
                // A null result means nothing to apply; otherwise updates are applied on the
                // shared handler thread.
                if (updateInfos == null) {
                    return;
                }
                PluginHandlerThread.defaultHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        PluginUpdateManager.getInstance(SHPluginLoader.this.context)
                                .applyUpdates(updateInfos, false);
                    }
                });

            }
        });
    }

    public ActivityInfo getPluginActivityInfo(Intent intent) {
        return this.<ActivityInfo>resolveComponentInfo(intent, 0);
    }

    public ProviderInfo getPluginProviderInfo(Intent intent) {
        return this.<ProviderInfo>resolveComponentInfo(intent, 3);
    }

    /**
     * Get Plugin Component info: Activity, Service, Receiver, or Provider
     *
     * @param intent intent specified for component
     */
    public ActivityInfo getPluginReceiverInfo(Intent intent) {
        return this.<ActivityInfo>resolveComponentInfo(intent, 2);
    }

    public ServiceInfo getPluginServiceInfo(Intent intent) {
        return this.<ServiceInfo>resolveComponentInfo(intent, 1);
    }

    public void initOrDownloadPluginFromServer(boolean loadFromServer, final OnPluginInitCallback callback) {
        if (this.isBuildIn() || this.isInstalled()) {
            this.initInBackground(callback);
        } else {
            // The listener starts background init on state 6; DefaultPluginStateListener
            // unregisters it on that same state, so init is triggered once.
            this.registerPluginStateListener(new PluginStateListener() {
                @Override
                public void onPluginStateChanged(SHPluginLoader pluginLoader, int state) {
                    if (state == 6) {
                        SHPluginLoader.this.initInBackground(callback);
                    }
                }

                @Override
                public void onPluginProgress(SHPluginLoader pluginLoader, long now, long totalSize) {

                }
            }).downloadPlugin(loadFromServer);
        }
    }

    private void notifyInitCallback(final OnPluginInitCallback callback, final boolean success) {
        // Runs the callback at once on the main thread, otherwise posts it there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onPluginInited(this, success);
        } else {
            PluginHandlerThread.mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onPluginInited(SHPluginLoader.this, success);
                }
            });
        }
    }

    /**
     * Resolve the plugin component info an intent points to, and set the resolved component on the intent.
     *
     * @param pluginIntent plugin's intent for specifying the component
     * @param <T>          componentInfo, distinguished by kind: 0 activity, 1 service, 2 receiver, 3 provider
     */
    private <T extends ComponentInfo> T resolveComponentInfo(Intent pluginIntent, int infpKind) {
        T componentInfo = null;
        ComponentName pn = pluginIntent.getComponent();
        // Explicit intents naming this plugin or the host package are looked up in this plugin;
        // found components are rewritten to the plugin package, and unknown ones to the host
        // package, so ".Foo" becomes the plugin's own Foo or the host's.
        if (pn != null && (pn.getPackageName().equals(this.pluginInfo.pluginName)
                || pn.getPackageName().equals(this.context.getPackageName()))) {
            componentInfo = this.getPluginComponentInfo(pn.getClassName(), infpKind);
            if (componentInfo == null) {
                pluginIntent.setComponent(new ComponentName(this.context.getPackageName(), pn.getClassName()));
            } else {
                pn = new ComponentName(this.pluginInfo.pluginName, pn.getClassName());
                pluginIntent.setComponent(pn);
            }
        } else {
            // Implicit intents take the first filter match, which can belong to another plugin,
            // whose loader then supplies the info.
            List<PluginPackageManager.PluginIntentMatch> matches = this.getPluginPackageManager().queryPluginIntentBundle(pluginIntent, infpKind);
            if (matches.size() > 0) {
                ComponentName hostCompName = matches.get(0).componentName;
                // Receivers keep the intent implicit; activities, services and providers get the
                // matched component set.
                if (infpKind != 2) {
                    pluginIntent.setComponent(hostCompName);
                }
                componentInfo = SHPluginMananger.sharedInstance(this.context).loadPlugin(hostCompName.getPackageName())
                        .<T>getPluginComponentInfo(hostCompName.getClassName(), infpKind);
            }
        }
        return componentInfo;
    }

    private void extractLibraries(File pluginFile, boolean force) throws IOException {
        File libraryDir = new File(pluginInfo.libraryDir);
        // Without force, an existing library directory counts as already extracted.
        if (!force && libraryDir.exists()) {
            return;
        }

        FileUtils.mkdirs(libraryDir);
        ZipFile zipFile = new ZipFile(pluginFile);
        try {
            // With A as the value of getCpuArch(), entries such as lib/A/libx.so or
            // lib/A-v2/libx.so match, and libx.so is written flat into libraryDir.
            Pattern pattern = Pattern.compile(String.format(Locale.getDefault(), "^lib/%s[/-].*\\.so$",
                    SHPluginMananger.mananger.getCpuArch()));
            for (Enumeration<?> enumeration = zipFile.entries(); enumeration.hasMoreElements(); ) {
                ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
                String name = zipEntry.getName();
                if (!pattern.matcher(name).find()) {
                    continue;
                }

                name = name.substring(name.lastIndexOf(File.separator) + 1);
                File lib = new File(pluginInfo.libraryDir + File.separator + name);
                // An entry whose time equals the file's last-modified time is not copied again.
                if (zipEntry.getTime() == lib.lastModified()) {
                    continue;
                }

                InputStream inputStream = zipFile.getInputStream(zipEntry);
                FileUtils.copyToFile(inputStream, lib);
                inputStream.close();
            }
        } finally {
            zipFile.close();
        }
    }

    private ComponentIntentInfo resolvePluginIntent(Intent intent, int componentKind) {
        List<PluginPackageManager.PluginIntentMatch> matches = getPluginPackageManager()
                .queryPluginIntentBundle(intent, componentKind);
        // Sets the intent's component to the first match and returns that match's filter info;
        // with no match the intent is left untouched and null is returned.
        if (matches.size() > 0) {
            intent.setComponent(matches.get(0).componentName);
            return matches.get(0).intentInfo;
        }
        return null;
    }
}
