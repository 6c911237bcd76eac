/*
 * A DexClassLoader configured from a PluginInfo, which it keeps for later lookup.
 */
package com.sohu.android.plugin.classloader;

import com.sohu.android.plugin.content.PluginInfo;

import dalvik.system.DexClassLoader;

/**
 * 从插件文件加载类，dex 优化输出到插件数据目录，本地库取自插件的 lib 目录
 */
public class PluginClassLoader extends DexClassLoader {
    private final PluginInfo pluginInfo;

    public PluginClassLoader(PluginInfo pluginInfo, ClassLoader parent) {
        // Arguments: dex path, optimized output directory, native library search path, parent.
        super(pluginInfo.pluginFile, pluginInfo.dataDir, pluginInfo.libraryDir, parent);
        this.pluginInfo = pluginInfo;
    }

    public PluginInfo getPluginInfo() {
        return pluginInfo;
    }
}
