/*
 * Android service that hosts a PluginServiceLifecycle target and forwards platform callbacks to
 * it. If getPluginComponentName returns a component, the target is a plugin service created
 * through that plugin's loader. If it returns null, as this class's own implementation does, the
 * target is the shared PluginServiceHost. Callbacks that arrive before a target is attached are
 * queued, then replayed in order by attachPlugin, including after background plugin initialization
 * reports back through onPluginInited.
 */
package com.sohu.android.plugin.app;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import com.sohu.android.plugin.crash.CrashReporter;
import com.sohu.android.plugin.internal.PluginServiceHost;
import com.sohu.android.plugin.internal.SHPluginLoader;
import com.sohu.android.plugin.internal.SHPluginMananger;

import java.util.LinkedList;
import java.util.Queue;

public class ProxyService extends Service implements SHPluginLoader.OnPluginInitCallback {

	//<editor-fold desc="属性">
	private PluginServiceLifecycle pluginService;

	/**
	 * 0 means no target yet, 1 means a target is attached, and 2 means the target's onCreate has
	 * run. The value only moves forward.
	 */
	private int state = 0;
	private boolean startCompatibility = false;

	/**
	 * Callbacks deferred while state is 0; attachPlugin drains them in the order they were queued.
	 */
	private Queue<Runnable> pendingTasks = new LinkedList<>();
	//</editor-fold>

	//<editor-fold desc="重写父类">
	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Resolving the target before onCreate means callbacks run at once when the plugin is
		// already initialized.
		initTarget();
	}
	//</editor-fold>

	//<editor-fold desc="初始化">
	private void initTarget() {
		if (state >= 1) { return; }
		if (getPluginComponentName() != null) {
			SHPluginLoader pluginLoader = SHPluginMananger.sharedInstance(getBaseContext())
					.loadPlugin(getPluginComponentName().getPackageName());
			if (pluginLoader.isInited()) {
				// 插件加载完毕
				attachPlugin();
			} else {
				// This service is the callback; onPluginInited later attaches the plugin or stops
				// the service.
				pluginLoader.initInBackground(this);
			}
		} else {
			PluginServiceHost serviceHost = PluginServiceHost.getInstance(this);
			serviceHost.setProxy(this);
			pluginService = serviceHost;
			state = 1;
		}
	}

	private boolean attachPlugin() {
		// With a target already attached, this only drains the queue and returns true, so onBind
		// and onRebind can call it repeatedly.
		if (state < 1) {
			ComponentName componentName = getPluginComponentName();
			SHPluginLoader pluginLoader = SHPluginMananger.sharedInstance(getBaseContext())
					.loadPlugin(componentName.getPackageName());
			PluginService pluginService = null;
			try {
				pluginService = (PluginService) pluginLoader.newComponent(componentName
						.getClassName());
			} catch (Exception e) {
				// On instantiation failure the error is recorded and the service stops itself.
				// Callers such as onBind then return without a target.
				CrashReporter.saveError(e);
				stopSelf();
				return false;
			}
			pluginService.setProxy(this);
			// The plugin service gets the plugin's base context, not this service's, before any
			// lifecycle call reaches it.
			pluginService.attachBaseContext(pluginLoader.getPluginBaseContext());
			this.pluginService = pluginService;
			state = 1;
		}
		runPendingTasks();
		return true;
	}

	private void runPendingTasks() {
		Runnable task = null;
		while ((task = pendingTasks.poll()) != null) {
			task.run();
		}
	}

	private void createPlugin() {
		// Keeps the target's onCreate from running twice, since onCreate, onBind and onRebind all
		// reach this.
		if (state < 2) {
			pluginService.onCreate();
			state = 2;
		}
	}
	//</editor-fold>

	//<editor-fold desc="Plugin相关方法">
	public String getDefaultPluginName() {
		return "com.sohu.newsclient.lite.channel";
	}

	public String getDefaultPluginName(Intent intent) {
		return getDefaultPluginName();
	}

	public ComponentName getPluginComponentName() {
		return null;
	}

	public Intent wrapIntent(Intent intent) {
		if (intent == null) { return null; }
		if (pluginService != null) {
			// Extras are read with the target's class loader, so Parcelable classes defined in the
			// plugin can be unmarshalled.
			intent.setExtrasClassLoader(pluginService.getClass().getClassLoader());
		}
		return intent;
	}
	//</editor-fold>

	//<editor-fold desc="实现ServiceLifecycle">
	@Override
	public IBinder onBind(Intent intent) {
		// Binding does not queue. It attaches synchronously and first creates the target if
		// onCreate has not run yet.
		if (!attachPlugin()) { return null; }
		createPlugin();
		return pluginService.onBind(intent);
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		runWhenReady(new Runnable() {
			@Override
			public void run() {
				pluginService.onConfigurationChanged(newConfig);
			}
		});
	}

	@Override
	public void onCreate() {
		startCompatibility = getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.ECLAIR;
		runWhenReady(new Runnable() {
			@Override
			public void run() {
				triggerCreate(ProxyService.this);
			}
		});
	}

	public static void triggerCreate(ProxyService service) {
		service.createPlugin();
	}

	@Override
	public void onDestroy() {
		runWhenReady(new Runnable() {
			@Override
			public void run() {
				if (ProxyService.getPluginService(ProxyService.this) != null)
					ProxyService.getPluginService(ProxyService.this).onDestroy();
			}
		});
	}

	@Override
	public void onLowMemory() {
		runWhenReady(new Runnable() {
			@Override
			public void run() {
				if (ProxyService.getPluginService(ProxyService.this) != null)
					ProxyService.getPluginService(ProxyService.this).onLowMemory();
			}
		});
	}

	@Override
	public void onPluginInited(SHPluginLoader loader, boolean success) {
		if (success) {
			attachPlugin();
		} else {
			// After failed plugin initialization, the service shows a short toast and stops
			// itself; queued tasks are not run.
			Toast.makeText(this, "插件加载失败", Toast.LENGTH_SHORT).show();
			stopSelf();
		}
	}

	@Override
	public void onRebind(Intent intent) {
		if (!attachPlugin()) { return; }
		createPlugin();
		pluginService.onRebind(wrapIntent(intent));
	}

	//<editor-fold desc="废弃">
	@Override
	public void onStart(final Intent intent, final int startId) {
		runWhenReady(new Runnable() {
			@Override
			public void run() {
				pluginService.onStart(wrapIntent(intent), startId);
			}
		});
	}
	//</editor-fold>

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		runWhenReady(new Runnable() {
			@Override
			public void run() {
				pluginService.onStartCommand(wrapIntent(intent), flags, startId);
			}
		});
		// The proxy returns its own sticky result; the value returned by the target's
		// onStartCommand is discarded.
		return startCompatibility ? Service.START_STICKY_COMPATIBILITY : Service.START_STICKY;
	}

	@Override
	public void onTaskRemoved(final Intent rootIntent) {
		runWhenReady(new Runnable() {
			@Override
			public void run() {
				if (ProxyService.getPluginService(ProxyService.this) != null)
					ProxyService.getPluginService(ProxyService.this).onTaskRemoved(wrapIntent(rootIntent));
			}
		});

	}

	@Override
	public void onTrimMemory(final int level) {
		runWhenReady(new Runnable() {
			@Override
			public void run() {
				if (ProxyService.getPluginService(ProxyService.this) != null)
					ProxyService.getPluginService(ProxyService.this).onTrimMemory(level);
			}
		});

	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Returns false when no target is attached yet.
		return pluginService != null && pluginService.onUnbind(wrapIntent(intent));
	}
	//</editor-fold>

	//<editor-fold desc="辅助方法">
	// 目标服务未就绪时先缓存任务，就绪后依次执行
	private void runWhenReady(Runnable task) {
		// Once a target is attached, tasks run immediately on the caller's thread. Otherwise the
		// task is queued and initialization is retried.
		if (state >= 1) {
			task.run();
		} else {
			pendingTasks.add(task);
			initTarget();
		}
	}

	public static PluginServiceLifecycle getPluginService(ProxyService service) {
		return service.pluginService;
	}

	//</editor-fold>

}
