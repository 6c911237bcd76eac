/*
 * Gives a plugin Application, which the system never attaches, the host Application's
 * loaded-package field, and builds a context whose getApplicationContext answers with the plugin
 * Application. install copies the field once per call; wrapContext returns a fresh wrapper on
 * every call.
 */
package com.sohu.android.plugin.hook.app;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.sohu.android.plugin.app.PluginApplication;
import com.sohu.android.plugin.hook.reflect.ReflectUtil;

/**
 * 让插件 Application 具备宿主 Application 的运行时信息
 */
public class ActivityTokenHelper {
    /**
     * Looked up once when the class loads; on platforms without the field, exists stays false
     * instead of throwing.
     */
    private static final ReflectUtil LOADED_APK = ReflectUtil.of(Application.class).field("mLoadedApk");

    /**
     * 插件 Application 不经过系统的 attach，把宿主 Application 的 mLoadedApk 复制给它
     */
    public static void install(Context hostContext, PluginApplication pluginApplication) {
        Context hostApp = hostContext.getApplicationContext();
        // Skips the copy when the host's application context isn't an Application or the field is
        // absent, so nothing is thrown on platforms lacking it.
        if (hostApp instanceof Application && LOADED_APK.exists()) {
            LOADED_APK.set(pluginApplication, LOADED_APK.get(hostApp));
        }
    }

    /**
     * 以宿主 context 为底、getApplicationContext 返回插件 Application 的 context
     */
    public static Context wrapContext(Context hostContext, final PluginApplication pluginApplication) {
        // Only getApplicationContext is overridden; resources, files and system services all still
        // come from the host context.
        return new ContextWrapper(hostContext) {
            @Override
            public Context getApplicationContext() {
                return pluginApplication;
            }
        };
    }
}
