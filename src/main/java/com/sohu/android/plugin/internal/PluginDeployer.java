/*
 * Manages where a named plugin's jar sits on disk and how it is deployed, upgraded and
 * uninstalled, using marker files next to the jar to record finished steps. Callers set context,
 * then call initInfo before anything else, because every other method reads pluginInfo;
 * resolveDeployDir must run before any method that uses deployDir or pluginFile. loadBuildInInfo
 * fills the packaged version and split count that resolveDeployDir uses to size its space check.
 * The inited flag decides whether deploy and uninstall act on the live jar now or leave a staged
 * file or marker for a later start. UpgradeReceiver ends the process when an update broadcast
 * names this plugin.
 */
package com.sohu.android.plugin.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.sohu.android.plugin.content.PluginInfo;
import com.sohu.android.plugin.utils.FileUtils;
import com.sohu.android.plugin.utils.IOUtils;
import com.sohu.android.plugin.utils.ProcessUtils;
import com.sohu.android.plugin.utils.STeamerUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PluginDeployer {
    public Context context;
    public PluginInfo pluginInfo;
    public boolean inited;

    public void initInfo(String pluginName) {
        this.pluginInfo = new PluginInfo();
        pluginInfo.pluginName = pluginName;
        File stDir = STeamerUtils.getSTeamerDir(context);
        // dataDir is always under the internal Steamer directory; deployDir may later move to
        // external storage.
        pluginInfo.dataDir = stDir.getAbsolutePath() + File.separator + pluginName;
        if (SHPluginMananger.mananger != null) {
            pluginInfo.libraryDir = pluginInfo.dataDir + File.separator + "lib/" + SHPluginMananger.mananger.getCpuArch();
        }
    }

    /**
     * 推断插件的部署位置
     */
    public void resolveDeployDir() {
        pluginInfo.deployDir = pluginInfo.dataDir;
        // Required free space is four MiB per split, with at least four splits counted: a split of
        // 6 gives 25165824 bytes, a split of 0 gives 16 MiB.
        long buildInSize = Math.max(pluginInfo.buildInSplit, 4)
                * 4 * 1024 * 1024;

        boolean debuggable = (context.getApplicationInfo().flags &
                ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        // Debuggable apps always try external storage; release apps try it only for a first
        // install when internal space is below the threshold. If external space is short or the
        // directory cannot be made, deployDir stays dataDir.
        if (debuggable
                || (!isInstalled()
                && FileUtils.getInternalAvailableSpace() < buildInSize)) {
            long externalStorageSize = FileUtils.getExternalAvailableSpace();
            if (externalStorageSize > buildInSize) {
                File externalStorage = STeamerUtils.getExternalSTeamerDir(context);
                if (externalStorage.isDirectory() || externalStorage.mkdirs()) {
                    pluginInfo.deployDir = externalStorage.getAbsolutePath()
                            + File.separator + pluginInfo.pluginName;
                }
            }
        }

        // Derived only after deployDir is final, so the jar path follows whichever storage was
        // chosen.
        pluginInfo.pluginFile = pluginInfo.deployDir + File.separator + PluginDeployer.PLUGIN_DEPLOY_JAR_FILE;

        if (!TextUtils.isEmpty(pluginInfo.pluginName)) {
            // Must run after deployDir is set, since it may delete that whole directory.
            cleanUninstallMarker();
        }
    }


    public void applyUpgrade() {
        try {
            File upgradeMarker = new File(pluginInfo.deployDir, PluginDeployer.PLUGIN_UPGRADE_OK);
            File upgradeFile = new File(pluginInfo.deployDir, PluginDeployer.PLUGIN_UPGRADE_JAR_FILE);
            // Both files are needed: the marker is written only after the staged jar is fully
            // copied.
            if (upgradeMarker.exists() && upgradeFile.exists()) {
                InputStream inputStream = new FileInputStream(upgradeFile);
                // Goes through deployFromStream, so it writes the live jar only while inited is
                // false or the plugin is not installed.
                deployFromStream(inputStream);
                inputStream.close();
                upgradeMarker.delete();
                upgradeFile.delete();
            }
        } catch (Exception ex) {
            // On failure the staged files are left in place for a later attempt.
            ex.printStackTrace();
        }
    }

    public void cleanUninstallMarker() {
        File uninstallMarker = new File(pluginInfo.deployDir, PluginDeployer.PLUGIN_UNINSTALL_MARKER);
        if (uninstallMarker.exists()) {
            // A complete staged upgrade cancels the uninstall and keeps the install; otherwise the
            // whole deploy directory is removed.
            if (new File(pluginInfo.deployDir, PluginDeployer.PLUGIN_UPGRADE_JAR_FILE).exists()
                    && new File(pluginInfo.deployDir, PluginDeployer.PLUGIN_UPGRADE_OK).exists()) {
                uninstallMarker.delete();
            } else {
                FileUtils.deleteRecyle(new File(pluginInfo.deployDir));
            }
        }
    }

    /**
     * Empty hook, called by deployFromStream after the jar is copied and before the deploy marker
     * is written.
     */
    public void onFileDeployed(File deployFile) throws IOException {
    }

    /**
     * Empty hook, called by uninstallWithoutData after the jar and marker files are deleted.
     */
    public void onDataCleared() {
    }

    public class UpgradeReceiver extends BroadcastReceiver {
        private UpgradeReceiver() {
        }

        private void restartProcess() {
            int pid = android.os.Process.myPid();
            // Kills only the current process; nothing here starts it again.
            android.os.Process.killProcess(pid);
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                String action = intent.getAction();
                if (STEAMER_UPDATE_SUCCESS.equals(action)) {
                    String pluginName = intent.getStringExtra(STEAMER_PLUGIN_NAME);

                    // Throws if pluginName is null; the catch below only logs it.
                    if (pluginInfo.pluginName.equals(pluginName)) {
                        ProcessUtils.init(PluginDeployer.this.context);
                        // The main process waits for screen off by registering this same receiver
                        // for that action; other processes are killed at once.
                        if (ProcessUtils.isMainProcess()) {
                            IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
                            PluginDeployer.this.context.registerReceiver(this, screenFilter);
                            Log.d("Steamer", "retartProcess after screen off");
                        } else {
                            restartProcess();
                            Log.d("Steamer", "retartProcess right now");
                        }
                    }
                }else if(Intent.ACTION_SCREEN_OFF.equals(action)){
                    //仅在收到STEAMER_UPDATE_SUCCESS广播后才会注册锁屏广播并进入此分支
                    restartProcess();
                }
            } catch (Exception e) {
                Log.e("Steamer", "PluginUpgradeBroadcastReceiver e: " + e.getMessage());
            }
        }
    }

    private static final String STEAMER_UPDATE_SUCCESS = "com.sohu.steamer.action.UPDATE_SUCCESS";
    private static final String STEAMER_PLUGIN_NAME = "pluginName";
    private static final String PLUGIN_DEPLOY_BUILD_VERSION = "deploy.plugin.version";
    private static final String PLUGIN_BUILD_SPLIT = "deploy.plugin.split";
    private static final String PLUGIN_BUILD_TIME = "deploy.plugin.buildTime";
    private static final String PLUGIN_DEPLOY_PROPERTIES = "deploy_plugin.properties";
    private static final String PLUGIN_DEPLOY_OK = "deploy_plugin_v2.ok";
    private static final String PLUGIN_DEPLOY_JAR_FILE = "deploy_plugin_v2.jar";
    private static final String PLUGIN_UPGRADE_OK = "upgrade_plugin_v2.ok";
    private static final String PLUGIN_UPGRADE_JAR_FILE = "upgrade_plugin_v2.jar";
    private static final String PLUGIN_UNINSTALL_MARKER = "uninstall_plugin.ok";

    public void registerUpgradeReceiver() {
        IntentFilter filter = new IntentFilter(STEAMER_UPDATE_SUCCESS);
        // On API 33 and above the receiver is registered as not exported; older versions use a
        // permission string instead. Each call registers a new instance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(new UpgradeReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(new UpgradeReceiver(), filter, "com.ralrazo.UI.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    public InputStream getPluginResource(String resourceName) throws IOException {
        AssetManager assetManager = context.getAssets();
        // With plugin name "video" and the properties file this opens
        // "SHPlugins/video/deploy_plugin.properties" from the app assets.
        return assetManager.open("SHPlugins" + File.separator + pluginInfo.pluginName + File.separator + resourceName);
    }

    public boolean isBuildIn() {
        // buildInVersion is set only by loadBuildInInfo.
        return pluginInfo.buildInVersion > 0;
    }

    public boolean isInited() {
        return inited;
    }

    public boolean isInstalled() {
        try {
            // A jar without its marker is treated as not installed, since the marker is created
            // only after the copy and hook finish. Any error also reads as not installed.
            return new File(pluginInfo.deployDir, PLUGIN_DEPLOY_OK).exists()
                    && new File(pluginInfo.deployDir, PLUGIN_DEPLOY_JAR_FILE).exists();
        } catch (Throwable ignored) {
        }
        return false;
    }

    public void uninstall() {
        //初始化之后调用该函数，仅写入卸载标记，真正删除工作稍后进行
        if (!isInited()) {
            // Before init the directory is deleted at once; after init only the marker is written,
            // and cleanUninstallMarker acts on it at the next resolveDeployDir.
            FileUtils.deleteRecyle(new File(pluginInfo.deployDir));
        } else {
            File uninstallMarker = new File(pluginInfo.deployDir, PLUGIN_UNINSTALL_MARKER);
            try {
                uninstallMarker.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
 }

    public void uninstallWithoutData() {
        SHPluginMananger.sharedInstance(context).removePlugin(pluginInfo.pluginName);
        // The plugin is always removed from the manager, but files are deleted only before init,
        // and only the four jar and marker files; other data in deployDir stays.
        if (!isInited()) {
            new File(pluginInfo.deployDir, PLUGIN_DEPLOY_OK).delete();
            new File(pluginInfo.deployDir, PLUGIN_DEPLOY_JAR_FILE).delete();
            new File(pluginInfo.deployDir, PLUGIN_UPGRADE_OK).delete();
            new File(pluginInfo.deployDir, PLUGIN_UPGRADE_JAR_FILE).delete();
            onDataCleared();
        }
    }

    public void loadBuildInInfo() {
        InputStream inputStream = null;
        try {
            inputStream = getPluginResource(PLUGIN_DEPLOY_PROPERTIES);
            Properties properties = new Properties();
            properties.load(inputStream);
            // A missing version or split key makes Integer.valueOf throw, which is logged as not
            // built in; fields assigned before the failure keep their values.
            pluginInfo.buildInVersion = Integer.valueOf(properties.getProperty(PLUGIN_DEPLOY_BUILD_VERSION));
            pluginInfo.buildInSplit = Integer.valueOf(properties.getProperty(PLUGIN_BUILD_SPLIT));
            // Build time is optional and is left unchanged when absent or empty.
            String buildTime = properties.getProperty(PLUGIN_BUILD_TIME, null);
            if (!TextUtils.isEmpty(buildTime)) {
                pluginInfo.buildInBuildTime = Long.valueOf(buildTime);
            }
        } catch (Throwable t) {
            Log.w("SHPluginLoader", "Plugin: " + pluginInfo.pluginName + " is not an build in plugin");
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Synchronized so two writers cannot interleave on the same files. The caller keeps ownership
     * of the stream and must close it.
     */
    public synchronized void deployFromStream(InputStream inputStream) throws Exception {
        if(isInited() && isInstalled()) {
            // An inited, installed plugin is in use, so the new jar is staged for applyUpgrade
            // instead of replacing the live one.
            File upgradeFile = new File(pluginInfo.deployDir, PLUGIN_UPGRADE_OK);
            // The marker is removed first so a partly written staged jar is never paired with a
            // marker.
            upgradeFile.delete();
            FileUtils.copyToFile(inputStream, new File(pluginInfo.deployDir, PluginDeployer.PLUGIN_UPGRADE_JAR_FILE));
            upgradeFile.createNewFile();
        }else{
            File deployFile = new File(pluginInfo.pluginFile);
            File deployMarker = new File(pluginInfo.deployDir, PluginDeployer.PLUGIN_DEPLOY_OK);
            // Same ordering for the live jar: no deploy marker exists until the copy and
            // onFileDeployed succeed.
            deployMarker.delete();
            FileUtils.copyToFile(inputStream, deployFile);
            onFileDeployed(deployFile);
            deployMarker.createNewFile();
        }

    }

    /**
     * Two lowercase letters in base 26: 0 gives "aa", 27 gives "bb", 675 gives "zz"; larger
     * indexes put characters after 'z' in the first position.
     */
    public String indexToName(int index) {
        char[] chars = new char[2];
        chars[0] =  (char)('a' + index / 26);
        chars[1] = (char)('a' + index % 26);
        return new String(chars);
    }
}
