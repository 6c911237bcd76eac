/*
 * Hosts plugin services inside a single proxy service, kept as one instance that maps each
 * component to a cached ServiceRecord. Start, rebind, unbind and bind requests all pass through
 * dispatchIntent. It works out the plugin name, loads or downloads the plugin, resolves the target
 * component and hands a loaded record to a ResultCallback. Bind state lives on the record as
 * binder, bindCount and started. releaseComponent destroys a record on the main handler once it is
 * neither started nor bound, and stops the proxy when no records remain.
 */
package com.sohu.android.plugin.internal;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.sohu.android.plugin.STeamerConfiguration;
import com.sohu.android.plugin.app.PluginService;
import com.sohu.android.plugin.app.PluginServiceLifecycle;
import com.sohu.android.plugin.app.ProxyService;
import com.sohu.android.plugin.crash.CrashReporter;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 插件的Service实例存放类，用此类管理插件Service的生命周期
 * 所有插件Service都由此类加载，并管理生命周期
 */
public final class PluginServiceHost implements PluginServiceLifecycle {
    private static PluginServiceHost instance;
    /**
     * True when the host app targets an SDK below ECLAIR, in which case onStartCommand defaults to
     * START_STICKY_COMPATIBILITY instead of START_STICKY.
     */
    public boolean legacyTarget;

    /**
     * 保存宿主Context
     */
    private Context context;

    private ProxyService proxyService;

    /**
     * Keyed by the caller's connection so unbindPluginService can find the wrapper that was
     * actually bound. The weak keys drop an entry once the caller's connection is no longer
     * strongly held.
     */
    private Map<ServiceConnection, ServiceConnectionWrapper> connectionWrappers = new WeakHashMap<>();

    /**
     * 缓存插件Service实例
     */
    private Map<ComponentName, ServiceRecord> pluginRecords = new HashMap<>();

    private PluginServiceHost(Context context) {
        // The application context is kept because this object is a process-wide singleton.
        this.context = context.getApplicationContext();
        legacyTarget = this.context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.ECLAIR;
    }

    /**
     * Uses double-checked creation. The context argument matters only on the first call, and later
     * calls return the existing instance whatever context they pass.
     */
    public static PluginServiceHost getInstance(Context context) {
        if (instance == null) {
            synchronized (PluginServiceHost.class) {
                if (instance == null) {
                    instance = new PluginServiceHost(context);
                }
            }
        }
        return instance;
    }

    public void setProxy(ProxyService o) {
        this.proxyService = o;
    }

    /**
     * Both steps are posted to the main handler and run in the order posted, so the emptiness
     * check sees any removal made by the first runnable. The record is looked up again inside the
     * runnable because the map can change before it runs. Returns whether a record existed at call
     * time, and the proxy check is posted even when none did.
     */
    public boolean releaseComponent(final ComponentName component) {
        final ServiceRecord record = pluginRecords.get(component);
        if (record != null) {
            PluginHandlerThread.mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    final ServiceRecord record = recordsOf(PluginServiceHost.this).get(component);
                    if (record != null) {
                        // With started cleared, an unbound record is destroyed here; a still-bound
                        // one is released later, when PluginServiceBinder.startPlugin takes its
                        // count to 0.
                        record.started = false;
                        if (record.bindCount <= 0) {
                            recordsOf(PluginServiceHost.this).remove(component);
                            record.service.onDestroy();
                        }
                    }
                }
            });
        }
        PluginHandlerThread.mainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Once no plugin services are left, the proxy service stops itself.
                if (recordsOf(PluginServiceHost.this).isEmpty()) {
                    if (proxyServiceOf(PluginServiceHost.this) != null) {
                        proxyServiceOf(PluginServiceHost.this).stopSelf();
                    }
                }
            }
        });
        return record != null;
    }

    /**
     * Returns the cached record for the intent's component, or builds one. Building loads the
     * plugin by package, instantiates the named class and caches it, then sets the proxy and
     * plugin context before onCreate. Because it is cached before setup, later calls for the same
     * component return it without running onCreate again.
     */
    private ServiceRecord loadRecord(Intent intent) throws Exception {
        final ServiceRecord record;
        final ComponentName component = intent.getComponent();
        if ((record = pluginRecords.get(component)) != null) {
            return record;
        }
        ServiceRecord serviceRecord = new ServiceRecord();
        SHPluginLoader pluginLoader = SHPluginMananger.sharedInstance(context)
                .loadPlugin(component.getPackageName());
        serviceRecord.service = (PluginService) pluginLoader.newComponent(component.getClassName());
        pluginRecords.put(component, serviceRecord);
        serviceRecord.service.setProxy(getProxyService());
        serviceRecord.service.attachBaseContext(pluginLoader.getPluginBaseContext());
        serviceRecord.service.onCreate();
        return serviceRecord;
    }

    /**
     * Picks the plugin name from the pluginName extra, then the nested pluginIntent's component
     * package, then the proxy's default name. With no name it returns without ever calling the
     * callback. Otherwise the callback gets a record only if the plugin initialised and a
     * component was resolved, and gets null in every other case.
     */
    private void dispatchIntent(Intent intent, final ResultCallback callback)
    {
        String name = "";
        // A failure while reading the extra leaves the name empty, so the fallbacks below run.
        try {
            name = intent.getStringExtra("pluginName");//插件名字
        } catch (Exception e){
        }
        Intent targetIntent = intent.getParcelableExtra("pluginIntent");
        if (TextUtils.isEmpty(name)) {
            if (targetIntent != null) {
                ComponentName component = targetIntent.getComponent();
                if (component != null) {
                    name = component.getPackageName();
                }
            }
            if (TextUtils.isEmpty(name) && getProxyService() != null) {
                name = getProxyService().getDefaultPluginName(intent);
            }
        }
        if (TextUtils.isEmpty(name)) {
            return;
        }
        final Intent pluginIntent = targetIntent;
        SHPluginMananger.sharedInstance(context).loadPlugin(name).initOrDownloadPluginFromServer(false,
                new SHPluginLoader.OnPluginInitCallback() {
                    @Override
                    public void onPluginInited(SHPluginLoader loader, boolean success) {
                        ServiceRecord record = null;
                        Intent target = pluginIntent;
                        if (success) {
                            // Without a nested pluginIntent, the outer intent is copied with its
                            // component cleared so the loader is asked to resolve one for it.
                            if (target == null) {
                                target = new Intent(intent);
                                target.setComponent(null);
                            }
                            if (target.getComponent() == null) {
                                loader.getPluginServiceInfo(target);
                            }
                            if (target.getComponent() != null) {
                                // Extras are read with the plugin's class loader so Parcelable
                                // classes defined by the plugin can be unmarshalled.
                                target.setExtrasClassLoader(loader.getClassLoader());
                                try {
                                    record = loadRecordOf(PluginServiceHost.this, target);
                                } catch (Exception e) {
                                    CrashReporter.saveError(e);
                                }
                            }
                        }
                        // Called on failure too. If initialisation failed and there was no nested
                        // intent, both arguments are null.
                        callback.onResult(target, record);
                    }
                });
    }

    /**
     * These static accessors let the anonymous classes and the sibling binder classes reach
     * private state.
     */
    public static ServiceRecord loadRecordOf(PluginServiceHost host, Intent intent) throws Exception {
        return host.loadRecord(intent);
    }

    public static ProxyService proxyServiceOf(PluginServiceHost host) {
        return host.proxyService;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets its own binder carrying the bind intent. The plugin loads only when the
        // client calls bindCallback on that binder.
        return new PluginServiceBinder(this, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (ServiceRecord pluginServiceWrapper : pluginRecords.values()) {
            pluginServiceWrapper.service.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate() {
        for (ServiceRecord pluginServiceWrapper : pluginRecords.values()) {
            // Re-applies the current proxy to every cached plugin service.
            pluginServiceWrapper.service.setProxy(getProxyService());
        }
    }

    @Override
    public void onDestroy() {
        //被系统回收时需重新启动proxyservice
        if (!pluginRecords.isEmpty()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && STeamerConfiguration.getInstance().isAutoResumeProxyService()
                    && getProxyService() != null) {
                try {
                    // A failure of startService is only logged, and the cached records stay in
                    // place.
                    context.startService(new Intent(context, getProxyService().getClass()));
                } catch (SecurityException | IllegalStateException e) {
                    Log.e("STeamer", Log.getStackTraceString(e));
                }
            } else {
                for (ServiceRecord pluginServiceWrapper : pluginRecords.values()) {
                    pluginServiceWrapper.service.onDestroy();
                }
                pluginRecords.clear();
            }
        } else {
            proxyService = null;
        }
    }

    @Override
    public void onLowMemory() {
        for (ServiceRecord pluginServiceWrapper : pluginRecords.values()) {
            pluginServiceWrapper.service.onLowMemory();
        }
    }

    @Override
    public void onRebind(Intent intent) {
        // Only intents that name a component are routed. The plugin's own onRebind receives the
        // resolved target intent.
        if (intent != null && intent.getComponent() != null) {
            dispatchIntent(intent, new ResultCallback() {
                @Override
                public void onResult(Intent intent, ServiceRecord record) {
                    if (record != null) {
                        record.service.onRebind(intent);
                    }
                }
            });
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        onStartCommand(intent, 0, startId);
    }

    @Override
    public int onStartCommand(Intent intent, final int flags, final int startId) {
        // The Holder lets the callback write the plugin's return code. What is returned is
        // whatever it holds when dispatchIntent returns, so it stays the sticky default if the
        // callback has not run by then or if no plugin name was found.
        final Holder<Integer> result = new Holder<>();
        result.value = legacyTarget ? Service.START_STICKY_COMPATIBILITY : Service.START_STICKY;
        // A null intent arrives on a sticky restart, and nothing is dispatched for it.
        if (intent == null) {
            return result.value;
        }

        dispatchIntent(intent, new ResultCallback() {
            @Override
            public void onResult(Intent intent, ServiceRecord record) {
                if (record != null) {
                    // Marking the record started stops releaseComponent from destroying the
                    // service when its bind count falls to 0.
                    record.started = true;
                    result.value = record.service.onStartCommand(intent, flags, startId);
                } else if (intent != null) {
                    // With no record loaded, the component is released, which also stops the proxy
                    // if no plugin services remain.
                    releaseComponent(intent.getComponent());
                }
            }
        });
        return result.value;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        for (ServiceRecord pluginServiceWrapper : pluginRecords.values()) {
            pluginServiceWrapper.service.onTaskRemoved(rootIntent);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        for (ServiceRecord pluginServiceWrapper : pluginRecords.values()) {
            pluginServiceWrapper.service.onTrimMemory(level);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The result defaults to false, and stays false when the intent names no component or when
        // no record is delivered before dispatchIntent returns.
        final Holder<Boolean> result = new Holder<>();
        result.value = false;
        if (intent == null || intent.getComponent() == null) {
            return result.value;
        }

        dispatchIntent(intent, new ResultCallback() {
            @Override
            public void onResult(Intent pluginIntent, ServiceRecord record) {
                if (record != null) {
                    result.value = record.service.onUnbind(pluginIntent);
                }
            }
        });
        return result.value;
    }

    public static Map<ComponentName, ServiceRecord> recordsOf(PluginServiceHost host) {
        return host.pluginRecords;
    }

    public static void routeIntent(PluginServiceHost host, Intent intent, ResultCallback callback) {
        host.dispatchIntent(intent, callback);
    }

    /**
     * 内部类，封装插件的service
     */
    public class ServiceRecord {
        /**
         * Set by the first onBind and reused for every later bind of the same record.
         */
        public IBinder binder;
        public PluginService service;//真正的插件Service的子类
        /**
         * Set by onStartCommand and cleared by releaseComponent. A started record survives its
         * bind count reaching 0.
         */
        public boolean started;
        /**
         * Counts live binds made through PluginServiceBinder. BindResultCallback raises it and
         * startPlugin lowers it, clamping at 0.
         */
        public int bindCount;

        private ServiceRecord() {}
    }

    /**
     * Sits between the caller's ServiceConnection and the proxy. When the proxy binder arrives, it
     * asks that binder for the plugin's binder and only then reports a connection to the caller,
     * named after the nested plugin intent's component.
     */
    public class ServiceConnectionWrapper implements ServiceConnection {
        private ServiceConnection connection;
        private Intent intent;
        /**
         * Set on connect. disconnect needs it to release the plugin-side bind.
         */
        private IPluginService stub;

        public ServiceConnectionWrapper(ServiceConnection connection, Intent intent) {
            this.connection = connection;
            this.intent = intent;
        }

        public Intent intentOf(ServiceConnectionWrapper wrapper) {
            return wrapper.intent;
        }
        public ServiceConnection connectionOf(ServiceConnectionWrapper wrapper) {
            return wrapper.connection;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                stub = IPluginService.Stub.asInterface(binder);
                stub.bindCallback(intent, new IPluginServiceCallback.Stub() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder binder) throws RemoteException {
                        try {
                            if (binder != null) {
                                connectionOf(ServiceConnectionWrapper.this).onServiceConnected(
                                        intentOf(ServiceConnectionWrapper.this).getComponent(), binder);
                            } else {
                                // A null binder from the plugin's onBind becomes an unbind of the
                                // caller's connection instead of a connect.
                                getHost().unbindPluginService(connectionOf(ServiceConnectionWrapper.this));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Reports the plugin component rather than the proxy's name.
            connection.onServiceDisconnected(intent.getComponent());
        }

        /**
         * Throws IllegalArgumentException if the proxy never connected. Otherwise it calls
         * startPlugin, which lowers the plugin's bind count and may release the service.
         */
        public void disconnect() {
            IPluginService o = stub;
            if(o == null) {
                throw new IllegalArgumentException("Service not registered: " + connection);
            }

            try {
                o.startPlugin(intent);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        final PluginServiceHost getHost() {
            return PluginServiceHost.this;
        }
    }

    /**
     * record is null when the plugin or its component could not be loaded.
     */
    public interface  ResultCallback {
        void onResult(Intent intent, ServiceRecord record);
    }

    /**
     * A mutable box so the anonymous callbacks can set a value that the enclosing method returns.
     */
    public static class Holder<T> {
        public T value;

        private Holder() {}
    }

    /**
     * The system binds the outer intent to the proxy through the wrapper. The wrapper keeps the
     * nested pluginIntent extra, whose component is the name reported to the caller.
     */
    public boolean bindPluginService(Intent intent, ServiceConnection connection, int flags) {
        ServiceConnectionWrapper wrapper = new ServiceConnectionWrapper(connection, intent.<Intent>getParcelableExtra("pluginIntent"));
        connectionWrappers.put(connection, wrapper);
        return context.bindService(intent, wrapper, flags);
    }

    public void unbindPluginService(ServiceConnection connection) {
        // The wrapper is unbound from the system first, then disconnect releases the plugin-side
        // bind. A connection that was never wrapped is unbound directly.
        ServiceConnectionWrapper wrapper = connectionWrappers.remove(connection);
        if (wrapper != null) {
            context.unbindService(wrapper);
            wrapper.disconnect();
        } else {
            context.unbindService(connection);
        }
    }

    public ProxyService getProxyService() {
        return proxyService;
    }
}
