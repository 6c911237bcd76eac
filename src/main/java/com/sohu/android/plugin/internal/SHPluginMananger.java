/*
 * Holds one process-wide manager for plugins, created through sharedInstance from the application
 * context. The constructor reads minimum versions from assets, scans the host manifest for proxy
 * activities, services and receivers, asks the host core service to start, detects the CPU
 * architecture, installs the activity hook and registers the activity tracker. At run time it
 * caches one SHPluginLoader per plugin name and one class loader per set of plugin names. It maps
 * plugin components to host proxy classes, keyed by task affinity and process suffix. Plugin name
 * lists are built lazily from the "SHPlugins" assets folder and the STeamer directories;
 * installPlugin adds to them.
 */
package com.sohu.android.plugin.internal;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.sohu.android.plugin.classloader.MultiPluginClassLoader;
import com.sohu.android.plugin.app.BaseProxyActivity;
import com.sohu.android.plugin.app.PluginActivityTracker;
import com.sohu.android.plugin.app.ProxyActivity;
import com.sohu.android.plugin.app.ProxyBroadcastReceiver;
import com.sohu.android.plugin.app.ProxyPortraitActivity;
import com.sohu.android.plugin.app.ProxyPortraitTransparentActivity;
import com.sohu.android.plugin.app.ProxyService;
import com.sohu.android.plugin.app.ProxyTransparentActivity;
import com.sohu.android.plugin.hook.ActivityHookInstaller;
import com.sohu.android.plugin.content.PluginDeployInfo;
import com.sohu.android.plugin.helper.PluginHostHelper;
import com.sohu.android.plugin.sohufix.SHPatchLoader;
import com.sohu.android.plugin.utils.JniUtils;
import com.sohu.android.plugin.utils.MD5Utils;
import com.sohu.android.plugin.utils.ProcessUtils;
import com.sohu.android.plugin.utils.STeamerUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 全局管理器
 * 
 */
@SuppressLint("NewApi")
public class SHPluginMananger {
	

	private Resources resources;
	private Context context;
	public static SHPluginMananger mananger;
	/**
	 * Entries are created only in loadPlugin, under a lock on this map; removePlugin drops them.
	 */
	private Map<String, SHPluginLoader> loaders = new HashMap<String, SHPluginLoader>();
	private Map<String, Integer> minVersions = new HashMap<String, Integer>();
	/**
	 * Keyed by the set of names, so ("a","b") and ("b","a") share one MultiPluginClassLoader.
	 */
	private Map<Set<String>, ClassLoader> classLoaders = new HashMap<Set<String>, ClassLoader>();
		
	public static Context contextOf(SHPluginMananger mananger) {
		return mananger.context;
	}
	
	private String hostPackageName;
	
	public String getHostPackageName() {
		return hostPackageName;
	}

	public void setHostPackageName(String hostPackageName) {
		this.hostPackageName = hostPackageName;
	}

	public Resources getResources() {
		return resources;
	}

	public void installPlugin(String pluginName,InputStream is) throws Exception {
		// A name equal to the host package plus ".fix.patch" goes to SHPatchLoader; any other name
		// is deployed through its plugin loader. In both cases the name is then added to the
		// cached name lists.
		if (pluginName.equals(context.getPackageName() + ".fix.patch")) {
			SHPatchLoader.newInstance(context).installPatch(is);
		} else {
			loadPlugin(pluginName).deployFromStream(is);
		}
		getAllInstalledPlugins().add(pluginName);
		getAllPlugins().add(pluginName);
	}
	
	public String getTaskAffinity(ActivityInfo activityInfo) {
		String taskAffinity;
		// An empty affinity falls back to the application's affinity and is written back into
		// activityInfo, so later calls see it directly. A missing applicationInfo yields null.
		if(TextUtils.isEmpty(activityInfo.taskAffinity)){
			ApplicationInfo ai = activityInfo.applicationInfo;
			if(ai == null){
				taskAffinity = null;
			}else{
				taskAffinity = activityInfo.taskAffinity = activityInfo.applicationInfo.taskAffinity;
			}
		}else{
			taskAffinity = activityInfo.taskAffinity;
		}
		return taskAffinity;
	}
	
	private List<String> allBuildInPlugins;
	private List<String> allInstalledPlugins;
	private Set<String> allPlugins;
	
	public Context getAppContext(){
		return context;
	}
	
	
	private String cpuArch;
	
	public String getCpuArch() {
		return cpuArch;
	}
	
	private void initCpuArch() {
		int sdkApi = Build.VERSION.SDK_INT;
		if (sdkApi >= Build.VERSION_CODES.LOLLIPOP) {// 5.0
			// On API 21+ the native library is asked first. Without it, a native library folder
			// whose name starts with "arm64" gives "arm64"; any other folder name uses
			// Build.CPU_ABI.
			if (isSteamerLibAvailable()) {
				cpuArch = JniUtils.getApkRunningArc();
			} else {
				String nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;// app的native库目录
				Log.e("steamer", "系统版本为："+sdkApi+",没有找到libsteamer.so");
				cpuArch = new File(nativeLibraryDir).getName();
				if(cpuArch.startsWith("arm64")){
					cpuArch = "arm64";
				} else {
					cpuArch = Build.CPU_ABI;
				}
			}
		} else {//4.4及以下
			cpuArch = Build.CPU_ABI;
		}
		// arm64-v8a -> arm64
		cpuArch = cpuArch.split("-")[0];
	}

	public boolean isSteamerLibAvailable() {
		// True only when libsteamer.so is present in the app's native library folder and JniUtils
		// has counted no exceptions.
		return new File(context.getApplicationInfo().nativeLibraryDir, "libsteamer.so").exists() && JniUtils.exceptionCount == 0;
	}
	
	public SHPluginMananger (Context context) {
		this.context = context;
		this.resources = context.getResources();
		// Needs resources, assigned just above, because the minimum versions are read through its
		// assets.
		loadMinVersions();
		ProcessUtils.init(this.context);
		initProxyClassInfo();
		// Limited to the host package so only the host's own service can match; any failure to
		// start it is swallowed and construction goes on.
		Intent intent = new Intent("com.sohu.plugin.action.CORE_SERVICE");
		intent.putExtra("subAction", 1);
		intent.setPackage(context.getPackageName());
		try{
			context.startService(intent);
		} catch(Exception e){

		}
		initCpuArch();
		ActivityHookInstaller.install();
		registerLifecycleCallbacks();
		PluginInitializer.init(this.context);
	}
	
	public static SHPluginMananger sharedInstance(Context context) {
		// Double-checked creation under the class lock, so concurrent first calls build only one
		// manager.
		if(mananger  == null){
			synchronized (SHPluginMananger.class) {
				if(mananger == null){
					mananger = new SHPluginMananger(PluginHostHelper.getApplicationContext(context));
				}
			}
		}
		return mananger;
	}
	
	public Collection<String> getAllPlugins(){
		// Built once as the union of built-in and installed names. The copy-on-write set lets
		// callers iterate while installPlugin adds, and it ignores duplicate adds.
		if(allPlugins == null){
			allPlugins = new CopyOnWriteArraySet<String>();
			allPlugins.addAll(getAllBuildInPlugins());
			allPlugins.addAll(getAllInstalledPlugins());
		}
		return allPlugins;
	}
	
	public List<String> getAllInstalledPlugins() {
		if(allInstalledPlugins == null){
			// Merges names from the internal and external STeamer folders through a HashSet, so a
			// plugin present in both appears once. A folder whose list() returns null adds
			// nothing.
			Collection<String> allPlugins = new HashSet<String>();
			String[] _allInstalledPlugins = STeamerUtils.getSTeamerDir(context).list();
			if(_allInstalledPlugins != null){
				allPlugins.addAll(Arrays.asList(_allInstalledPlugins));
			}
			_allInstalledPlugins = STeamerUtils.getExternalSTeamerDir(context).list();
			if(_allInstalledPlugins != null){
				allPlugins.addAll(Arrays.asList(_allInstalledPlugins));
			}
			allInstalledPlugins = new ArrayList<String>(allPlugins);
		}
		return allInstalledPlugins;
	}

	public List<String> getAllBuildInPlugins() {
		if(allBuildInPlugins == null){
			try {
				allBuildInPlugins = Arrays.asList(context.getAssets().list("SHPlugins"));
			} catch (Throwable e) {
				e.printStackTrace();
				// A failed asset listing returns an empty list without caching it, so the next
				// call tries again.
				return new ArrayList<String>();
			}
		}
		return allBuildInPlugins;
	}

	public Collection<String> getLoadedPlugins(){
		return loaders.keySet();
	}
	
	public void removePlugin(String pluginName){
		if(isPluginLoaded(pluginName)){
			// Drops only the cached loader, so the next loadPlugin builds a new SHPluginLoader for
			// this name.
			loaders.remove(pluginName);
		}
	}
	
	/**
	 * 加载插件
	 */
	public SHPluginLoader loadPlugin(String pluginName) {
		// Double-checked under the loaders lock. Only the call that creates a loader attaches the
		// current lifecycle callbacks and schedules a delayed update check for that plugin.
		SHPluginLoader loader = loaders.get(pluginName);
		if(loader == null){
			synchronized (loaders) {
				loader = loaders.get(pluginName);
				if(loader == null){
					loader = new SHPluginLoader(context,pluginName);
					if (lifecycleCallbacks != null) {
						loader.registerPluginLifeCycleCallbacks(lifecycleCallbacks);
					}
					loaders.put(pluginName, loader);
					PluginUpdateManager.getInstance(context).checkPluginUpdateDelayed(pluginName);
				}
			}
		}
		return loader;
	}
	
	private Application.ActivityLifecycleCallbacks lifecycleCallbacks = null;

	// 设置Plugin的所有Activity的Lifecycle的callback
	public void setPluginLifecycleCallback(Application.ActivityLifecycleCallbacks lifecycleCallbacks) {
		// A non-null value is registered on every existing loader. Null unregisters on all of
		// them, but only if callbacks were set before. The stored value is then given to loaders
		// created later.
		synchronized (loaders) {
			if (lifecycleCallbacks != null) {
				for (SHPluginLoader pluginLoader : loaders.values()) {
					pluginLoader.registerPluginLifeCycleCallbacks(lifecycleCallbacks);
				}
			} else if (this.lifecycleCallbacks != null) {
				for (SHPluginLoader pluginLoader : loaders.values()) {
					pluginLoader.unregisterPluginLifeCycleCallbacks();
				}
			}
			this.lifecycleCallbacks = lifecycleCallbacks;
		}
	}

	private void registerLifecycleCallbacks() {
		// Registers the tracker only when the stored context is an Application; any other context
		// skips it.
		if (context != null && context instanceof Application) {
			((Application) context).registerActivityLifecycleCallbacks(PluginActivityTracker.getInstance());
		}
	}

	/**
	 * 预加载插件,获取插件信息后回调 infoListener,并在后台线程中处理这些信息
	 * @param infoListener 插件信息加载后的回调,可为空
	 * @param pluginNames 插件名称列表
	 */
	public void preloadPlugins(final LoadPluginInfoListener infoListener, String... pluginNames) {
		// Null or empty names return at once, and the listener is never called.
		if(pluginNames == null || pluginNames.length <= 0){
			return ;
		}
		List<String> pluginNameList = new ArrayList<String>();
		Collections.addAll(pluginNameList, pluginNames);
		PluginUpdateManager.getInstance(context).fetchUpdateInfo(pluginNameList, new LoadPluginInfoListener() {
			
			@Override
			public void onPluginInfoLoaded(final PluginDeployInfo[] infos) {
				
				// The caller's listener receives the result first, even when it is null. Updates
				// are applied afterwards, on the plugin handler thread.
				if (infoListener != null) {
					infoListener.onPluginInfoLoaded(infos);
				}
				if (infos == null) {
					return;
				}
				PluginHandlerThread.defaultHandler().post(new Runnable() {
					
					@Override
					public void run() {
						PluginUpdateManager.getInstance(contextOf(SHPluginMananger.this)).applyUpdates(infos, false);
					}
				});
			}
		});
	}
	
	public boolean isPluginLoaded(String pluginName){
		return loaders.containsKey(pluginName);
	}

	public ClassLoader getClassLoaderOfPlugins(String... pluginNames) {
		// No names gives the manager's own class loader and one name gives that plugin's loader.
		// Two or more names give a MultiPluginClassLoader that is cached per name set.
		if(pluginNames == null || pluginNames.length == 0){
			return getClass().getClassLoader();
		}else if(pluginNames.length == 1){
			return loadPlugin(pluginNames[0]).getClassLoader();
		}else{
			Set<String> key = new HashSet<String>(Arrays.asList(pluginNames));
			ClassLoader loader = classLoaders.get(key);
			if(loader == null){
				synchronized (classLoaders) {
					//安全检查
					loader = classLoaders.get(key);
					if(loader == null){
						loader = new MultiPluginClassLoader(SHPluginMananger.this, getClass().getClassLoader(), pluginNames);
						classLoaders.put(key, loader);
					}
				}
			}
			return loader;
		}
	}

	private Map<String,Class<?>> proxyActivities = new HashMap<String, Class<?>>();
	private Map<String,Class<?>> transparentProxyActivities = new HashMap<String, Class<?>>();
	
	private Map<String,Class<?>> proxyServices = new HashMap<String, Class<?>>();
	
	private Map<String,Class<?>> proxyBroadcastReceivers = new HashMap<String, Class<?>>();
	
	public void initProxyClassInfo(){
		// Skips the scan once any opaque proxy activity is recorded. If none was found, the next
		// call scans the manifest again.
		if(!proxyActivities.isEmpty()){
			return ;
		}
		try {
			PackageInfo packageInfo;
			synchronized (context) {
				packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),PackageManager.GET_ACTIVITIES|PackageManager.GET_SERVICES|PackageManager.GET_RECEIVERS);
				ApplicationInfo applicationInfo = packageInfo.applicationInfo;
				if(applicationInfo != null){
					String defaultTaskAffinity = applicationInfo.taskAffinity;
				}
			}
			
			ActivityInfo[] activities = packageInfo.activities;
			if(activities != null){
				for(ActivityInfo activity : activities){
					Class<?> activityClass = loadComponentClass(activity);
					if(activityClass != null && BaseProxyActivity.class.isAssignableFrom(activityClass)){
						
						// Only host activities that extend BaseProxyActivity are recorded. The
						// three Theme_Translucent variants, matched by exact theme id, go to the
						// transparent map and every other theme goes to the opaque map.
						String processSuffix = activityKey(activity);
						if(activity.theme == android.R.style.Theme_Translucent 
								|| activity.theme == android.R.style.Theme_Translucent_NoTitleBar 
								|| activity.theme == android.R.style.Theme_Translucent_NoTitleBar_Fullscreen){
							transparentProxyActivities.put(processSuffix, activityClass);
						}else{
							proxyActivities.put(processSuffix, activityClass);
						}
					}
				}
			}
			
			ServiceInfo[] services = packageInfo.services;
			if(services != null){
				for(ServiceInfo service : services){
					Class<?> serviceClass = loadComponentClass(service);
					if(serviceClass != null && ProxyService.class.isAssignableFrom(serviceClass)){
						
						// Services and receivers are keyed by process suffix alone, with no task
						// affinity.
						String processSuffix = processSuffixOf(service);
						proxyServices.put(processSuffix, serviceClass);
					}
				}
			}
			
			ActivityInfo[] receivers = packageInfo.receivers;
			if(receivers != null){
				for(ActivityInfo receiver : receivers){
					Class<?> receiverClass = loadComponentClass(receiver);
					if(receiverClass != null && ProxyBroadcastReceiver.class.isAssignableFrom(receiverClass)){
						
						String processSuffix = processSuffixOf(receiver);
						proxyBroadcastReceivers.put(processSuffix, receiverClass);
					}
				}
			}
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch(RuntimeException e){
			e.printStackTrace();
		}
	}

	/**
	 * Uses the component's own process name, then the application's. Returns null when both are
	 * empty, and null is still a usable HashMap key.
	 */
	private String processSuffixOf(ComponentInfo componentInfo){
		String processName = componentInfo.processName;
		if(TextUtils.isEmpty(processName)){
			processName = componentInfo.applicationInfo.processName;
			if(TextUtils.isEmpty(processName)){
				return null;
			}
		}
		return ProcessUtils.getProcessSuffix(processName);
	}
	
	private Class<?> loadComponentClass(ComponentInfo componentInfo){
		String className = componentInfo.name;
		// A manifest name such as ".ProxyService" is prefixed with the host package name. A class
		// that cannot be loaded is logged and yields null, so that component is skipped.
		if(className.startsWith(".")){
			className = context.getPackageName() + className;
		}
		try {
			return context.getClassLoader().loadClass(className);
		} catch (ClassNotFoundException e) {
			Log.w("STeamer", "ComponentInfo class not found in host: " + componentInfo);
		}
		return null;
	}
	
	/**
	 * 获取代理Activity
	 * @param activityInfo
	 * @return
	 * 
	 */
	public Class<?> getProxyActivityOfActivityInfo(ActivityInfo activityInfo){
		// With no proxy registered for the key, a portrait-locked activity gets
		// ProxyPortraitActivity and any other orientation gets ProxyActivity.
		Class<?> activityClass = proxyActivities.get(activityKey(activityInfo));
		if(activityClass == null){
			if(activityInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
				activityClass = ProxyPortraitActivity.class;
			}else{
				activityClass = ProxyActivity.class;
			}
		}
		return activityClass;
	}
	
	private String activityKey(ActivityInfo activityInfo) {
		// For example, affinity "com.x" and suffix "p1" give "com.x:p1"; a null part appears as
		// "null".
		return getTaskAffinity(activityInfo) + ":" + processSuffixOf(activityInfo);
	}

	/**
	 * 获取透明代理Activity
	 * @param activityInfo
	 * @return
	 */
	public Class<?> getProxyTransparentActivityOfActivityInfo(ActivityInfo activityInfo){
		Class<?> activityClass = transparentProxyActivities.get(activityKey(activityInfo));
		if(activityClass == null){
			if(activityInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
				activityClass = ProxyPortraitTransparentActivity.class;
			}else{
				activityClass = ProxyTransparentActivity.class;
			}
		}
		return activityClass;
	}
	
	/**
	 * 获取代理Service
	 * @param serviceInfo
	 * @return
	 * 
	 */
	public Class<?> getProxyService(ServiceInfo serviceInfo){
		String processSuffix = processSuffixOf(serviceInfo);
		Class<?> serviceClass = proxyServices.get(processSuffix);
		if(serviceClass == null){
			serviceClass = ProxyService.class;
		}
		return serviceClass;
	}
	
	/**
	 * 获取代理Process 的 Activity
	 * @param process
	 * @return
	 * 
	 */
	public Class<?> getProxyActivityOfProcess(String process){
		// Scans only the opaque proxy map and returns the first key ending in ":"+process, or
		// null. If several keys match, HashMap order decides which one wins.
		String matchClause = ":" + process;
		for(String processSuffix : proxyActivities.keySet()){
			if(processSuffix.endsWith(matchClause)){
				return proxyActivities.get(processSuffix);
			}
		}
		return null;
	}
	
	/**
	 * 获取代理BroadcastReceiver
	 * @param receiverInfo
	 * @return
	 * 
	 */
	public Class<?> getProxyBroadcastReceiver(ActivityInfo receiverInfo){
		String processSuffix = processSuffixOf(receiverInfo);
		Class<?> receiverClass = proxyBroadcastReceivers.get(processSuffix);
		if(receiverClass == null){
			receiverClass = ProxyBroadcastReceiver.class;
		}
		return receiverClass;
	}
	
	/**
	 * 从assets读取插件最低版本
	 */
	private void loadMinVersions(){
		// Values that are not integers are skipped one by one. A missing or unreadable properties
		// file leaves the map empty, so every minimum version reads as 0.
		try {
			InputStream minVersionsInfo = resources.getAssets().open("SHPluginsMinVersion.properties");
			Properties prop = new Properties();
			prop.load(minVersionsInfo);
			for (Object key : prop.keySet()) {
				if(key instanceof String){
					try {
						String keyString = (String)key;
						int minVersion = Integer.parseInt(prop.getProperty(keyString));
						minVersions.put(keyString, minVersion);
					} catch (Exception e) {
					}
				}
			}
		} catch (IOException e) {
		}
	}
	
	public void setPluginMinVersions(Map<String, Integer> minVersions){
		// Replaces every entry, including those loaded from assets.
		this.minVersions.clear();
		this.minVersions.putAll(minVersions);
	}
	
	public int getPluginMinVersion(String pluginName){
		Integer miniVersion = minVersions.get(pluginName);
		return miniVersion != null ? miniVersion : 0;
	}
	
	public static interface LoadPluginInfoListener {

		void onPluginInfoLoaded(PluginDeployInfo[] infos);
	}
	
	/**
	 * 插件加载完成回调
	 */
	@Deprecated
	public static interface InitPluginFeatureResult{
		void onPluginLoaded(SHPluginLoader pluginLoader);
	}
	
	@Deprecated
	public void initPluginInBackground(String pluginName, final InitPluginFeatureResult featureResult) {
		// Calls featureResult only for the initial initialization, and catches anything it throws
		// so the loader is not disturbed.
		initOrUpgradePluginFromServer(pluginName, new SHPluginLoader.OnPluginInitCallback() {
			
			@Override
			public void onPluginInited(SHPluginLoader pluginLoader, boolean isInitial) {
				if(isInitial){
					try {
						featureResult.onPluginLoaded(pluginLoader);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
		});

	}
	
	/**
	 * 插件已内置或已安装时在后台初始化插件
	 * @param pluginName 插件名称
	 * @param onPluginInitCallback 初始化完成后的回调
	 */
	@Deprecated
	public void initOrUpgradePluginFromServer(String pluginName, SHPluginLoader.OnPluginInitCallback onPluginInitCallback) {
		SHPluginLoader sHPluginLoader = loadPlugin(pluginName);
		// A plugin that is neither built in nor installed is not initialized, and the callback is
		// never called.
		if (sHPluginLoader.isBuildIn() || sHPluginLoader.isInstalled()) {
			sHPluginLoader.initInBackground(onPluginInitCallback);
		}
	}
	
	public File applyPatch(String pluginName,String patchPath,String newPluginMd5,String newPluginFile) {
		SHPluginLoader pluginLoader = loadPlugin(pluginName);
		String oldPath = pluginLoader.getPluginInfo().deployDir + File.separator + "deploy_plugin_v2.jar";
		// Needs the existing deploy_plugin_v2.jar, the patch file, and non-empty MD5 and target
		// name. If any is missing, control falls through to the re-download.
		if (new File(oldPath).exists() && new File(patchPath).exists() && !TextUtils.isEmpty(newPluginMd5) && !TextUtils.isEmpty(newPluginFile)) {
			File newPlugin = null;
			String pathName = pluginLoader.getPluginInfo().deployDir + File.separator + newPluginFile;
			Log.e("steamer", "oldPath = "+oldPath);
			Log.e("steamer", "patchPath = "+patchPath);
			Log.e("steamer", "newPlugin = "+pathName);
			// Builds the new plugin file in the deploy folder from the old jar and the patch. It
			// is kept only if its MD5 matches newPluginMd5, ignoring case; an MD5 read error
			// counts as a mismatch.
			JniUtils.apply(oldPath, pathName, patchPath);
			newPlugin = new File(pathName);
			String newPluginFileMd5 = null;
			try {
				newPluginFileMd5 = MD5Utils.md5File(newPlugin);
			} catch (Exception e) {
				newPluginFileMd5 = null;
			}
			if(newPluginMd5.equalsIgnoreCase(newPluginFileMd5)){
				return newPlugin;
			}
		}
		// Every failed path clears the loader's UUID, starts a fresh plugin download and then
		// throws, so callers must handle the RuntimeException.
		pluginLoader.emptyUUID();
		pluginLoader.downloadPlugin(false);
		throw new RuntimeException("Can not apply patch : " + patchPath);
	}
	
}
