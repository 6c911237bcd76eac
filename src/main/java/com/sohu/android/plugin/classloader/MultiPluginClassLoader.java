/*
 * Resolves classes from several plugins behind one loader; ClassLoader delegation asks the parent
 * first and calls findClass only when that fails.
 */
package com.sohu.android.plugin.classloader;

import com.sohu.android.plugin.internal.SHPluginMananger;

/**
 * 组合多个插件的类加载器：先找父加载器，再依次找各插件
 */
public class MultiPluginClassLoader extends ClassLoader {
    private final SHPluginMananger mananger;
    private final String[] pluginNames;

    public MultiPluginClassLoader(SHPluginMananger mananger, ClassLoader parent, String... pluginNames) {
        super(parent);
        this.mananger = mananger;
        this.pluginNames = pluginNames;
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        // Plugins are tried in the given order and the first match wins; a miss moves on to the
        // next.
        for (String pluginName : pluginNames) {
            try {
                return mananger.loadPlugin(pluginName).getClassLoader().loadClass(name);
            } catch (ClassNotFoundException ignored) {
            }
        }
        throw new ClassNotFoundException(name);
    }
}
