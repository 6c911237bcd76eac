/*
 * Checks a plugin server for newer plugin versions, queues downloads for them and their
 * dependencies, and installs them once a download broadcast reports success. Checks run on a
 * plugin handler thread: scheduleUpdateMessage posts message 1, which leads to checkPluginUpdate.
 * That method sends each plugin's current version as JSON and, on reply, collectUpgradeList and
 * collectPluginUpgrades enqueue downloads and save download ids, versions and upgrade groups in
 * PluginPreferences. The download receiver reads those records back in upgradePlugin2 to patch and
 * install. Each step reports numeric state codes to the plugin loaders, and stored next-check
 * times plus network changes re-arm the checks.
 */
package com.sohu.android.plugin.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.sohu.android.plugin.STeamerConfiguration;
import com.sohu.android.plugin.content.PluginDeployInfo;
import com.sohu.android.plugin.download.DownloadManager;
import com.sohu.android.plugin.download.DownloadManager.DownloadProgressInfo;
import com.sohu.android.plugin.download.DownloadManager.DownloadRequest;
import com.sohu.android.plugin.helper.PluginHostHelper;
import com.sohu.android.plugin.helper.PluginPreferences;
import com.sohu.android.plugin.keyvalue.KVManager;
import com.sohu.android.plugin.network.BaseHttpClient;
import com.sohu.android.plugin.network.PluginHttpClient;
import com.sohu.android.plugin.network.PluginHttpClient.PluginUpdateInfo;
import com.sohu.android.plugin.utils.LogUploadHelper;
import com.sohu.android.plugin.utils.NetWorkUtils;
import com.sohu.android.plugin.utils.ProcessUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A process-wide singleton that listens for network changes, so a regained connection starts a
 * full update check.
 */
public class PluginUpdateManager implements NetWorkMonitor.NetChangeListener {
    /**
     * Created once by getInstance and shared for the life of the process.
     */
    private static PluginUpdateManager instance;

    private Context appContext;
    private final PluginPreferences pluginRecords;
    private final SHPluginMananger pluginManager;
    private Handler handler;
    /**
     * Names that checkPluginUpdate was asked to check; nothing here removes them, and duplicates
     * can pile up. scheduleUpdateMessage reads it to decide whether a single-plugin request
     * becomes a check of all plugins.
     */
    private List<String> pluginsToCheck = Collections.synchronizedList(new ArrayList<String>());
    
    private PluginUpdateManager(Context ctx) {
        appContext = PluginHostHelper.getApplicationContext(ctx);
        pluginManager = SHPluginMananger.sharedInstance(ctx);
        pluginRecords = PluginPreferences.getInstance(ctx);

        // Must run before the filter below is built, because every action name there ends with the
        // current process name.
        ProcessUtils.init(appContext);
        NetWorkMonitor.getInstance(ctx).addListener(this);

        // Update checks run on the plugin handler thread, not the caller's thread; message 1
        // carries a plugin name, or null for every plugin.
        handler = new Handler(PluginHandlerThread.handlerThread().getLooper()) {
           
			@Override
			public void handleMessage(Message msg) {
                switch (msg.what) {
                case 1:
                    // Both branches end in checkUpdate; a null obj means a check of all plugins.
                    if (msg.obj != null) {
                    	checkUpdate((String) msg.obj);
                    } else {
                    	checkUpdate((String) null);
                    }
                    break;
                }
            }
        };
        
        // The "#" + process name suffix keeps each process to its own download broadcasts. The
        // pluginupgrade scheme matches the tag that collectPluginUpgrades sets on root download
        // requests.
        IntentFilter filter = new IntentFilter("com.sohu.plugin.action.DOWNLOAD_SUCCESS#"+ProcessUtils.getProcessName());
        filter.addAction("com.sohu.plugin.action.DOWNLOAD_START#"+ProcessUtils.getProcessName());
        filter.addAction("com.sohu.plugin.action.DOWNLOAD_PROGRESS#"+ProcessUtils.getProcessName());
        filter.addAction("com.sohu.plugin.action.DOWNLOAD_CLICK#"+ProcessUtils.getProcessName());
        filter.addAction("com.sohu.plugin.action.DOWNLOAD_FAILED#"+ProcessUtils.getProcessName());
        filter.addAction("com.sohu.plugin.action.DOWNLOAD_MOBILE#"+ProcessUtils.getProcessName());
        filter.addDataScheme("pluginupgrade");
        // The flagged overload exists from API 33; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts sent from inside this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(downloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(downloadReceiver, filter);
        }
    }

    /**
     * Turns download events for a plugin into failure reports, installs, progress callbacks or
     * state changes on that plugin's loader.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction().toString();
            // The plugin name is the part after the scheme, so "pluginupgrade:foo" yields "foo".
            String tag = intent.getData().getSchemeSpecificPart();
            final String pluginName = tag;

            // Loaded for every action, though only the progress and mobile branches use it
            // directly.
            final SHPluginLoader loader = SHPluginMananger.sharedInstance(context).loadPlugin(pluginName);

            // A failure is counted first, then every plugin in the recorded upgrade group is told.
            // Out of space gives state 10 before the general failure state 5.
            if (("com.sohu.plugin.action.DOWNLOAD_FAILED#"+ProcessUtils.getProcessName()).equals(action)) {
                String errCode = intent.getStringExtra("extra_download_err_code");
                // A missing or empty code becomes "errCode:-1", so the uploaded failure log always
                // has a description.
                errCode = TextUtils.isEmpty(errCode) ? "errCode:-1" : errCode;
                reportUpgradeFailure(pluginName, errCode);

                // The group saved for the root plugin in collectPluginUpgrades: its enqueued
                // dependencies followed by the root itself.
                Collection<String> upgrades = pluginRecords.getUpgradingDepends(pluginName);
                if (intent.getBooleanExtra("extra_download_out_of_space", false)) {
                    notifyPluginsState(upgrades, 10);
                }
                notifyPluginsState(upgrades, 5);
            } else if (("com.sohu.plugin.action.DOWNLOAD_SUCCESS#"+ProcessUtils.getProcessName()).equals(action)) {
            	// Installing is posted to the plugin handler, so patching and file work stay off
            	// the receiver. upgradePlugin2 must run before clearDownloadRecord because it
            	// reads the group that the clear removes.
            	PluginHandlerThread.defaultHandler().post(new Runnable() {
					
					@Override
					public void run() {
						upgradePlugin2(pluginName);
		                clearDownloadRecord(pluginName);
					}
				} );
            } else if (("com.sohu.plugin.action.DOWNLOAD_PROGRESS#"+ProcessUtils.getProcessName()).equals(action)) {
                // Both values default to 0 when the broadcast lacks the extra.
                long total = intent.getLongExtra("extra_download_total", 0);
                long progress = intent.getLongExtra("extra_download_progress", 0);
                loader.onProgress(total, progress);
            } else if (("com.sohu.plugin.action.DOWNLOAD_MOBILE#"+ProcessUtils.getProcessName()).equals(action)) {
                loader.notifyUpdateStateChanged(11);
            }
        }

    };

    /**
     * Synchronized so two success broadcasts cannot install at once. Each member of the group
     * whose recorded version is above both its current and installed versions is located by
     * download id, patched if needed and installed. A missing id or file throws, which ends the
     * loop and marks the whole group failed. Members installed before the throw stay installed.
     */
    private synchronized void upgradePlugin2(final String pluginName) {
        Collection<String> upgrades = pluginRecords.getUpgradingDepends(pluginName);

        try {
            // State 4 goes to the whole group before any file is touched.
            notifyPluginsState(upgrades, 4);

            DownloadManager downloader = DownloadManager.getDownloadManager(appContext);
            boolean updateSuccess = false;
            // Read before the loop, so the success log carries the root's version from before this
            // upgrade.
            int mainVer = pluginManager.loadPlugin(pluginName).getInstalledVersion();
            for (String lib : upgrades) {
                int downloadVer = pluginRecords.getPluginVersion(lib);
                SHPluginLoader loader = pluginManager.loadPlugin(lib);
                // Example: current 3, installed 5: a recorded version of 5 is skipped and 6 is
                // installed.
                int currentVer = Math.max(loader.getCurrentVersion(), loader.getInstalledVersion());
                if (downloadVer > currentVer) {
                    long downloadId = pluginRecords.getDownloadId(lib);
                    // A stored id of 0 means no download was recorded for this plugin.
                    if (downloadId != 0) {
                        Uri localFile = downloader.getUriForDownloadedFile(downloadId);
                        if (localFile != null) {
                            File originalFile = null;
                            // A .patch download is merged by applyPatch into a full package, using
                            // the md5 and file name recorded at enqueue time; the returned file is
                            // then installed like a full download.
                            if (localFile.getPath().endsWith(".patch")) {
                                String fullPackageMd5 = pluginRecords.getNewPluginMd5(lib);
                                String newPluginFile = pluginRecords.getNewPluginFile(lib);
                                originalFile = pluginManager.applyPatch(lib, localFile.getPath(), fullPackageMd5, newPluginFile);
                            } else {
                                originalFile = new File(localFile.getPath());
                            }

                            // installPlugin reads the package from this stream; any exception it
                            // throws is rethrown to the outer catch.
                            FileInputStream zip = new FileInputStream(originalFile);
                            try {
                                pluginManager.installPlugin(lib, zip);
                                // Recording the installed version keeps the next comparison at
                                // this version, so the same download is not installed twice.
                                loader.setInstalledVersion(downloadVer);
                                updateSuccess = true;
                            } catch (Exception e) {
                                throw e;
                            }
                            zip.close();
                        } else {
                            throw new FileNotFoundException("file local url null of plugin:" + lib);
                        }
                    } else {
                        throw new FileNotFoundException("download file id null of plugin:" + lib);
                    }
                }
            }

            // True once at least one member was installed; if every member was already current,
            // nothing is logged or reported.
            if (updateSuccess) {
                // The server version recorded for the root when its download was enqueued.
                int serverVer = pluginRecords.getPluginVersion(pluginName);
                SHPluginLoader loader = pluginManager.loadPlugin(pluginName);
                LogUploadHelper.uploadPluginUpdateLog(appContext, pluginName, mainVer, serverVer);
                // Only the root plugin gets success state 6.
                loader.notifyUpdateStateChanged(6);
                Log.d("SOHUPLUGIN", "loader===" + loader.toString());

                Log.d("SOHUPLUGIN", "upgradePlugin() success: pluginName:" + pluginName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyPluginsState(upgrades, 7);
            reportUpgradeFailure(pluginName, e.toString());
        }
    }

    /**
     * Drops the upgrade group recorded for the plugin once its install attempt has finished.
     */
    private void clearDownloadRecord(String pluginName) {
        pluginRecords.edit2().setUpgradingDepends(pluginName, null);
    }

    @Override
    public void onNetChanged(int newClass, int oldClass) {
        // Positive values are treated as connected, matching the "<= 0 means offline" checks
        // below; a full check is queued after at least 5 seconds.
        if (newClass > 0) {
            checkAllUpdates();
        }
    }

    /**
     * Double-checked locking makes only the first caller construct the instance; later contexts
     * are ignored.
     */
    public static PluginUpdateManager getInstance(Context ctx) {
        if (instance == null) {
            synchronized (PluginUpdateManager.class) {
                if (instance == null) {
                    instance = new PluginUpdateManager(ctx);
                }
            }
        }

        return instance;
    }

    /**
     * Saves now + delayed as the next check time, global when no name is given and per plugin
     * otherwise, then queues a check. scheduleUpdateMessage waits for the later of that time and 5
     * seconds, so a 24-hour delay yields a message about a day away.
     */
    private void scheduleCheck(long delayed, String libName) {
        if (TextUtils.isEmpty(libName)) {
            pluginRecords.edit2().setUpdateTime(System.currentTimeMillis() + delayed).saveChanges();
        } else {
            pluginRecords.edit2().setUpdateTimeFor(libName, System.currentTimeMillis() + delayed).saveChanges();
        }
        checkPluginUpdateDelayed(libName);
    }

    public void checkAllUpdates() {
        checkAllUpdatesDelayed(5000L);
    }

    public void checkAllUpdatesDelayed(long delayed) {
        scheduleUpdateMessage(null, delayed);
    }

    public void checkPluginUpdateDelayed(String libName) {
        scheduleUpdateMessage(libName, 5000L);
    }

    /**
     * Does nothing while automatic checking is off. A known plugin name becomes null, a full
     * check, when no checks have run yet or the name was checked before.
     */
    public void scheduleUpdateMessage(String libName, long delayed) {
    	if (!STeamerConfiguration.getInstance().isCheckUpgradeAuto()) {
            return;
        }
    	
    	if(!TextUtils.isEmpty(libName) && pluginManager.getAllPlugins().contains(libName) && (pluginsToCheck.size() == 0 || pluginsToCheck.contains(libName))) {
            libName = null;
        }
    	
        if (handler != null) {
            
        	// With a null name, every pending message 1 is removed, so one full check replaces any
        	// queued ones.
        	handler.removeMessages(1, libName);

            long nextTime = TextUtils.isEmpty(libName) ? pluginRecords.getUpdateTime() : pluginRecords.getUpdateTimeFor(libName);
            // Example: a stored time 10 minutes ahead and delayed 5000 give 600000 ms; a stored
            // time already past gives a negative difference, so 5000 is used.
            long thisTime = Math.max(nextTime - System.currentTimeMillis(), delayed);
            Log.d("SHPluginUpdateManager", "check update ["+(TextUtils.isEmpty(libName)?"all":libName)+"] with dealyed:" + thisTime);

            handler.sendMessageDelayed(handler.obtainMessage(1, libName), thisTime);
        }
    }

    /**
     * Asks the server about the given plugins, or all plugins when none are given, and saves each
     * reply on its loader without enqueuing downloads. The listener runs on the UI thread and gets
     * null when offline or on an error, after the plugins get state 3.
     */
    public void fetchUpdateInfo(final Collection<String> libs, final SHPluginMananger.LoadPluginInfoListener listener) {
        Collection<String> upgrades = null;
        if (libs == null || libs.isEmpty()) {
            upgrades = pluginManager.getAllPlugins();
        } else {
            upgrades = libs;

            for (String libname : libs) {
                // Only an explicit list pushes each plugin's next automatic check 24 hours out.
                scheduleCheck(86400000L, libname);
            }
        }

        final Collection<String> upgradeList = upgrades;

        int netType = NetWorkUtils.getNetWorkType((ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE));
        // A network type of 0 or less is treated as no connection.
        if (netType <= 0) {
            notifyPluginsState(upgrades, 3);

            PluginHandlerThread.runInUIThread(new Runnable() {

    			@Override
    			public void run() {
    				listener.onPluginInfoLoaded(null);
    			}
    		} );	
            
            return;
        }

        // One entry per non-empty name: name, the higher of current and installed version, the id
        // stored under "<name>.STeamerId", and the UUID when available. On a JSONException the
        // entry is still added with whatever fields were set.
        JSONArray pluginArray = new JSONArray();
        for (String lib : upgrades) {
            if (TextUtils.isEmpty(lib)) {
                continue;
            }
            JSONObject jobj = new JSONObject();
            try {
                SHPluginLoader plugin = pluginManager.loadPlugin(lib);
                int currentVer = Math.max(plugin.getCurrentVersion(), plugin.getInstalledVersion());
                jobj.put("pluginName", lib);
                jobj.put("pluginVer", currentVer);
                jobj.put("pluginId", KVManager.getValueFromThisApp(appContext, lib + ".STeamerId"));
                if (pluginManager.isSteamerLibAvailable()) {
                    jobj.put("pluginUUID", plugin.getPluginInfo().pluginUUID);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            pluginArray.put(jobj);
        }

        PluginHttpClient.defaultClient().getAllPluginUpdateInfo(appContext, pluginArray, 33, new BaseHttpClient.HttpSuccessCallBack<PluginUpdateInfo[]>() {

            // Infos are saved on the loaders before the listener is called, so the listener can
            // read them from the loaders.
            public void handleUpdateInfos(URL url, final PluginUpdateInfo[] infos) {
                for (PluginUpdateInfo info : infos) {
                    SHPluginLoader plugin = pluginManager.loadPlugin(info.pluginName);
                    plugin.setPluginUpdateInfo(info);
                }

                PluginHandlerThread.runInUIThread(new Runnable() {
        			
        			@Override
        			public void run() {
        				listener.onPluginInfoLoaded(infos);        				
        			}
        		} );
            }

            public void onResponse(URL url, PluginUpdateInfo[] res) {
                handleUpdateInfos(url, res);
            }
            
        }, new BaseHttpClient.HttpErrorCallBack() {
            
            @Override
            public void onException(URL url, Exception ex) {            
                notifyPluginsState(upgradeList, 3);

                PluginHandlerThread.runInUIThread(new Runnable() {

                    @Override
                    public void run() {
                        listener.onPluginInfoLoaded(null);
                    }
                } );
            }
        });
    }

    /**
     * Each element must really be a PluginUpdateInfo, or Arrays.copyOf throws ArrayStoreException
     * before any state is sent. Enqueued plugins get state 2, and any failure while enqueuing
     * gives state 3 to every plugin passed in.
     */
    public void applyUpdates(PluginDeployInfo[] deployInfos, boolean usingMobileNetwork) {
        PluginUpdateInfo[] updates = java.util.Arrays.copyOf(deployInfos, deployInfos.length, PluginUpdateInfo[].class);
        List<String> upgradeList = new ArrayList<String>();
            // Names are collected before enqueuing, so the failure path can report all of them.
            for (PluginUpdateInfo update : updates) {
                upgradeList.add(update.pluginName);
            }

            try {
                notifyPluginsState(collectUpgradeList(updates, false, usingMobileNetwork), 2);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("SHPlugin", "update error");
                notifyPluginsState(upgradeList, 3);
            }
    }

    /**
     * Checks over the current network rules only; mobile downloads are not turned on here.
     */
    public void checkUpdate(String libName) {
        checkPluginUpdate(libName, false);
    }

    public void checkUpdates() {
        checkUpdate(null);
    }
    
    /**
     * Checks one plugin, or all plugins when the name is empty, and enqueues any upgrades. State 1
     * goes out after the request is handed to the client, and the callbacks later send 2, 8 or 3.
     */
    public void checkPluginUpdate(final String pluginName, final boolean usingMobileNetwork) {
        Collection<String> tempUpgrades = null;
        if(!STeamerConfiguration.getInstance().isCheckUpgradeAuto()) {
            checkPluginUpdateDelayed(pluginName);
            return;
        }
        
        
        if (!TextUtils.isEmpty(pluginName)) {
            tempUpgrades = new ArrayList<String>();
            tempUpgrades.add(pluginName);
            // Recorded so that later single-plugin requests for this name in scheduleUpdateMessage
            // become full checks.
            pluginsToCheck.add(pluginName);
        } else {
            tempUpgrades = pluginManager.getAllPlugins();
            pluginsToCheck.addAll(tempUpgrades);
        }
        
        final Collection<String> upgrades = tempUpgrades;
        
        int netType = NetWorkUtils.getNetWorkType((ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE));
        // When offline, the next check time is not pushed back; onNetChanged queues a full check
        // once the connection returns.
        if (netType <= 0) {
            notifyPluginsState(upgrades, 3);
            return;
        }

        // The next check is set 24 hours out before the request; the failure paths below pull it
        // in to 12 hours.
        scheduleCheck(86400000L, pluginName);
        Log.d("SHPluginUpdateManager", "do check update ["+upgrades+"]");

        JSONArray pluginArray = new JSONArray();
        for (String lib : upgrades) {
            if (TextUtils.isEmpty(lib)) {
                continue;
            }
            JSONObject jobj = new JSONObject();
            try {
                SHPluginLoader plugin = pluginManager.loadPlugin(lib);
                int currentVer = Math.max(plugin.getCurrentVersion(), plugin.getInstalledVersion());
                jobj.put("pluginName", lib);
                jobj.put("pluginVer", currentVer);
                jobj.put("pluginId", KVManager.getValueFromThisApp(appContext, lib + ".STeamerId"));
                if(pluginManager.isSteamerLibAvailable()) {
                    jobj.put("pluginUUID", plugin.getPluginInfo().pluginUUID);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            pluginArray.put(jobj);
        }
        
        PluginHttpClient.defaultClient().getAllPluginUpdateInfo(appContext, pluginArray, 33, new BaseHttpClient.HttpSuccessCallBack<PluginUpdateInfo[]>() {

            // For a single plugin that was enqueued, the enqueued group gets state 2. In every
            // other case, including a full check that did enqueue downloads, the checked plugins
            // get state 8.
            public void handleUpdateInfos(URL url, PluginUpdateInfo[] infos) {
                try {
                    List<String> list = collectUpgradeList(infos, false, usingMobileNetwork);
                    if(!TextUtils.isEmpty(pluginName) && list.contains(pluginName)) {
                        
                        notifyPluginsState(list, 2);
                        
                    } else {
                        notifyPluginsState(upgrades, 8);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("SHPlugin", "update error");
                    // An error while enqueuing is treated like a network error: retry in 12 hours
                    // and report state 3.
                    scheduleCheck(43200000L, pluginName);
                    notifyPluginsState(upgrades, 3);
                }
            }
            
            public void onResponse(URL url, PluginUpdateInfo[] res) {
                handleUpdateInfos(url, res);
            }
        }, new BaseHttpClient.HttpErrorCallBack() {

            @Override
            public void onException(URL url, Exception ex) {
                scheduleCheck(43200000L, pluginName);
                notifyPluginsState(upgrades, 3);
            }
        });

        notifyPluginsState(upgrades, 1);
    }

   

    /**
     * Null collections and empty names are skipped; each remaining name's loader gets the state.
     */
    private void notifyPluginsState(Collection<String> libs, int state) {
        if (libs != null) {
            for (String libName : libs) {
                if (!TextUtils.isEmpty(libName)) {
                    SHPluginLoader plugin = pluginManager.loadPlugin(libName);
                    plugin.notifyUpdateStateChanged(state);
                }
            }
        }
    }

    /**
     * Entries with rollback 0 are followed, with their dependencies, into download requests.
     * Entries with any other value uninstall the plugin, if it is known and not at its built-in
     * version. Rolled-back plugins get state 6 only when nothing was enqueued. The list returned
     * holds only the names that were enqueued.
     */
    private List<String> collectUpgradeList(PluginUpdateInfo[] updateInfo, boolean isChild, final boolean usingMobileNetwork) throws Exception {
        List<String> upgrades = new LinkedList<String>();
        List<String> uninstallList = new LinkedList<String>();

        for (PluginUpdateInfo info : updateInfo) {
            if (info.rollback == 0) {
                upgrades.addAll(collectPluginUpgrades(info, isChild, usingMobileNetwork));
            } else {
                if (pluginManager.getAllPlugins().contains(info.pluginName)) {
                    SHPluginLoader loader = pluginManager.loadPlugin(info.pluginName);
                    if (loader.getCurrentVersion() != loader.getPluginInfo().buildInVersion) {
                        pluginManager.loadPlugin(info.pluginName).uninstall();
                        uninstallList.add(info.pluginName);
                    }
                }
            }
        }

        // if nothing is upgraded, report the rolled-back plugins
        if (upgrades.size() == 0 && uninstallList.size() > 0) {
            notifyPluginsState(uninstallList, 6);
        }
        
        return upgrades;
    }
    
    /**
     * Enqueues the download for one plugin after its dependencies, records what upgradePlugin2
     * needs, and returns the enqueued names, children first.
     */
    private List<String> collectPluginUpgrades(PluginUpdateInfo rootInfo, boolean isChild, final boolean usingMobileNetwork) throws Exception {
        List<String> upgrades = new LinkedList<String>();
        SHPluginLoader upgradePlugin = pluginManager.loadPlugin(rootInfo.pluginName);
        PluginDeployInfo info = upgradePlugin.getPluginInfo();

        DownloadManager downloader = DownloadManager.getDownloadManager(appContext);
        if (rootInfo.minSdkVer < 30) {
            // expired, do nothing
            return upgrades;
        }

        // Example: server version 7 and current version 7 enqueue nothing.
        if (rootInfo.versionCode <= upgradePlugin.getCurrentVersion()) {
            return upgrades;
        }

        // Example: server version 5 with a minimum of 6 is logged and skipped.
        int targetVer = pluginManager.getPluginMinVersion(rootInfo.pluginName);
        if (rootInfo.versionCode < targetVer) {
            Log.d("SOHUPLUGIN", "server version = " + rootInfo.versionCode + ", min version = " + targetVer);
            return upgrades;
        }

        if (!isChild) {
            long totalSize = rootInfo.fileSize;

            long downloaded = 0;
            DownloadRequest req = downloader.getDownloadRequestOfUrl(rootInfo.url);
            if (req != null) {
                DownloadProgressInfo progress = req.getProgressInfo();
                downloaded = progress.downloadedSize;
            }

            if (rootInfo.depends != null) {
                for (PluginUpdateInfo child : rootInfo.depends) {
                    long childSize = child.fileSize;
                    long childDownloaded = 0;
                    DownloadRequest childReq = downloader.getDownloadRequestOfUrl(child.url);
                    if (childReq != null) {
                        DownloadProgressInfo p = childReq.getProgressInfo();
                        if (p.totalSize > 0) {
                            childDownloaded = p.downloadedSize;
                            childSize = p.totalSize;
                        }
                    }
                    totalSize += childSize;
                    downloaded += childDownloaded;
                }
            }
        }

        if (rootInfo.depends != null) {
            // Children are enqueued as non-root, so they get no tag and no group of their own;
            // their names come before the root's in the list.
            upgrades.addAll(collectUpgradeList(rootInfo.depends, true, usingMobileNetwork));
        }

        // When the caller allows mobile and the server says 2, the request uses 1; otherwise the
        // server's value is used as is.
        int targetNetType = 2;
        if (usingMobileNetwork && rootInfo.netType == 2) {
            targetNetType = 1;
        } else {
            targetNetType = rootInfo.netType;
        }
        
        // if failed too many times, fall back to net type 2
        if (targetNetType != 3) {
            // Example: two recorded failures for this version turn a net type of 1 into 2; type 3
            // is never changed.
            if (pluginRecords.getUpgradeFailedCount(rootInfo.pluginName, rootInfo.versionCode) > 1) {
                targetNetType = 2;
            }
        }
        
        // With a patch URL, the patch and its md5 are downloaded; the file size is still the full
        // package's. Requests expire after three days (259200000 ms).
        DownloadRequest req = new DownloadRequest(TextUtils.isEmpty(rootInfo.patchUrl)?rootInfo.url:rootInfo.patchUrl)
                .setAllowedNetType(targetNetType)
                .setUsingMobile(usingMobileNetwork)
                .setMd5(TextUtils.isEmpty(rootInfo.patchUrl)?rootInfo.md5:rootInfo.patchMd5)
                .setExpTime(259200000L)
                .setFileSize(rootInfo.fileSize);
        // Only the root gets a tag in the receiver's pluginupgrade scheme; upgradePlugin2 installs
        // the children through the root's recorded group.
        if (!isChild) {
            req.setTag("pluginupgrade:"+rootInfo.pluginName);
        }
        long downloadId = downloader.enqueue(req);
        // An id of -1 means the request was not queued: this plugin is left out and nothing is
        // saved, while children already queued stay in the list.
        if (downloadId != -1) {
                    
            upgrades.add(rootInfo.pluginName);

            PluginPreferences.PrefsEditor editor = pluginRecords.edit2();
            if(!isChild) {
                // For the root, the saved group is its children's names followed by its own, as
                // read back by the receiver and upgradePlugin2.
                editor.setUpgradingDepends(rootInfo.pluginName, upgrades);
            }
            
            // The md5 and target file name are saved only when both are present; applyPatch reads
            // them back to rebuild a full package.
            if (!TextUtils.isEmpty(rootInfo.md5) && !TextUtils.isEmpty(rootInfo.newPluginFile)) {
                editor.setNewPluginMd5(rootInfo.pluginName, rootInfo.md5);
                editor.setNewPluginFile(rootInfo.pluginName, rootInfo.newPluginFile);
            }
            // upgradePlugin2 uses the id to find the file and the version to compare and record;
            // reportUpgradeFailure uses the version as well.
            editor.setDownloadId(rootInfo.pluginName, downloadId);
            editor.setPluginVersion(rootInfo.pluginName, rootInfo.versionCode);
            editor.saveChanges();
        }
        return upgrades;
    }   

    /**
     * Counts a failure against the plugin's recorded target version, which collectPluginUpgrades
     * checks against 1, then uploads the current and target versions with the description.
     */
    private void reportUpgradeFailure(String pluginName, String description) {
        SHPluginLoader loader = pluginManager.loadPlugin(pluginName);
        int oldVer = loader.getCurrentVersion();
        int newVer = pluginRecords.getPluginVersion(pluginName);
        
        pluginRecords.edit2().incrementUpgradeFailedCount(pluginName, newVer).saveChanges();
        
        LogUploadHelper.uploadPluginUpdateFailedInfo(appContext, pluginName, oldVer, newVer, description);
    }
    
   
}
