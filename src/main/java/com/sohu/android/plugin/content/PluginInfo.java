/*
 * Plain data holder with public mutable fields and no logic; depends links to further PluginInfo
 * records, so a plugin's dependencies form a tree of the same type.
 */
package com.sohu.android.plugin.content;

/**
 * 本地插件信息：目录、文件、内置版本及 deploy_plugin.properties 中读出的属性
 */
public class PluginInfo extends PluginDeployInfo {
    public String dataDir;
    public String libraryDir;
    public String deployDir;
    public String pluginFile;
    public int buildInVersion;
    public int buildInSplit;
    public long buildInBuildTime;
    public long buildTime;
    public PluginInfo[] depends;
    public String pluginUUID;
    public int hostVersion;
    public int minSTeamerVersion;
    public boolean isLibrary;
    public boolean isPatch;
    public int patchVersion;
}
