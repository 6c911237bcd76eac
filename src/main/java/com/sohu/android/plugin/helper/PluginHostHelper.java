/*
 * Static helpers for plugin code that needs host-side objects: the host's application context, and
 * an Intent that sends a plugin's Intent through a host proxy Activity.
 */
package com.sohu.android.plugin.helper;

import android.content.Context;
import android.content.Intent;

public class PluginHostHelper {

    /**
     * 宿主的 Application context；插件中的 context 先换成宿主的
     */
    public static Context getApplicationContext(Context context) {
        Context host = PluginHelper.getHostContext(context);
        Context app = host.getApplicationContext();
        // getApplicationContext can return null, so the host context itself is the fallback.
        return app != null ? app : host;
    }

    /**
     * 启动宿主代理 Activity 的 Intent，插件名和原 Intent 放在 extras 中
     */
    public static Intent createProxyIntent(Context context, String proxyClassName, String pluginName, Intent pluginIntent) {
        Intent proxyIntent = new Intent();
        // Setting the class name with a context targets that context's package, so the proxy class
        // is looked up in the host package.
        proxyIntent.setClassName(context, proxyClassName);
        // Whatever is started by this Intent must read the extras back under these exact keys,
        // "pluginName" and "pluginIntent".
        proxyIntent.putExtra("pluginName", pluginName);
        proxyIntent.putExtra("pluginIntent", pluginIntent);
        return proxyIntent;
    }
}
