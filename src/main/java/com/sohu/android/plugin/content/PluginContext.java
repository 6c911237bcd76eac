/*
 * Built on the host application context, but assets, resources, class loader, theme and layout
 * inflater come from the plugin loader. Resources, theme and inflater are created lazily on first
 * use and cached for the life of this object; getApplicationContext returns the plugin application
 * context when one was supplied.
 */
package com.sohu.android.plugin.content;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.LayoutInflater;

import com.sohu.android.plugin.internal.SHPluginLoader;

/**
 * 插件的 base context：资源、类加载器和主题来自插件，其余交给宿主 Application
 */
public class PluginContext extends ContextWrapper {
    private final SHPluginLoader pluginLoader;
    private final Context pluginAppContext;
    private Resources resources;
    private Resources.Theme theme;
    private LayoutInflater inflater;

    public PluginContext(SHPluginLoader pluginLoader, Context pluginAppContext) {
        super(pluginLoader.getHostApplicationContext());
        this.pluginLoader = pluginLoader;
        this.pluginAppContext = pluginAppContext;
    }

    @Override
    public Context getApplicationContext() {
        return pluginAppContext != null ? pluginAppContext : super.getApplicationContext();
    }

    @Override
    public AssetManager getAssets() {
        return pluginLoader.getAsset();
    }

    @Override
    public Resources getResources() {
        if (resources == null) {
            Resources hostRes = getBaseContext().getResources();
            // Plugin assets combined with the host's display metrics and configuration, so density
            // and font scale follow the host.
            resources = new Resources(getAssets(), hostRes.getDisplayMetrics(), hostRes.getConfiguration());
        }
        return resources;
    }

    @Override
    public ClassLoader getClassLoader() {
        return pluginLoader.getClassLoader();
    }

    @Override
    public Resources.Theme getTheme() {
        if (theme == null) {
            theme = getResources().newTheme();
            PackageInfo packageInfo = pluginLoader.getPluginPackageInfo();
            int themeId = packageInfo != null && packageInfo.applicationInfo != null ? packageInfo.applicationInfo.theme : 0;
            // Falls back to Theme_Light when the plugin declares no application theme.
            theme.applyStyle(themeId != 0 ? themeId : android.R.style.Theme_Light, true);
        }
        return theme;
    }

    @Override
    public void setTheme(int resid) {
        // Layers the style on top of the current theme instead of replacing it.
        getTheme().applyStyle(resid, true);
    }

    @Override
    public Object getSystemService(String name) {
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (inflater == null) {
                // Cloned into this context so inflated views resolve resources, classes and theme
                // through the plugin.
                inflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
            }
            return inflater;
        }
        return super.getSystemService(name);
    }
}
