/*
 * Base type for plugin records; subclasses add their own fields and read or set the public name
 * directly.
 */
package com.sohu.android.plugin.content;

/**
 * 插件部署信息的公共部分：本地插件信息 PluginInfo 与服务器下发的更新信息都以插件名标识
 */
public class PluginDeployInfo {
    public String pluginName;
}
