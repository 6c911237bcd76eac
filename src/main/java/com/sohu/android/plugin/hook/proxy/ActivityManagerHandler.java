/*
 * Works as a dynamic-proxy handler in front of an IActivityManager object: every call first passes
 * through invoke, which rewrites single Intent arguments aimed at a plugin component, then
 * forwards the same method to the wrapped object. The replacement Intent comes from the plugin's
 * SHPluginLoader, which is chosen by the component's package name. The proxy Activity, Service or
 * broadcast form is picked by the called method's name.
 */
package com.sohu.android.plugin.hook.proxy;

import android.content.ComponentName;
import android.content.Intent;

import com.sohu.android.plugin.internal.SHPluginLoader;
import com.sohu.android.plugin.internal.SHPluginMananger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * IActivityManager 的代理：指向插件组件的 Intent 换成宿主代理组件的 Intent，其余调用原样转发
 */
public class ActivityManagerHandler implements InvocationHandler {
    private final Object base;

    public ActivityManagerHandler(Object base) {
        this.base = base;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Arguments are replaced in place in the array passed to invoke; an Intent[] is not an
        // Intent and passes through unchanged.
        if (args != null) {
            String name = method.getName();
            for (int i = 0; i < args.length; i++) {
                if (args[i] instanceof Intent) {
                    args[i] = toProxyIntent(name, (Intent) args[i]);
                }
            }
        }
        try {
            return method.invoke(base, args);
        } catch (InvocationTargetException e) {
            // Unwraps the reflective wrapper so the caller receives the exception the wrapped
            // object threw, as if it had been called directly.
            throw e.getTargetException();
        }
    }

    private Intent toProxyIntent(String methodName, Intent intent) {
        SHPluginMananger mananger = SHPluginMananger.mananger;
        ComponentName cn = intent.getComponent();
        // Only explicit Intents whose component package is a known plugin name are rewritten;
        // implicit Intents, and any call made before the manager exists, pass through. For
        // example, component ("pluginA", "X") is rewritten only if getAllPlugins contains
        // "pluginA".
        if (mananger == null || cn == null || !mananger.getAllPlugins().contains(cn.getPackageName())) {
            return intent;
        }
        SHPluginLoader loader = mananger.loadPlugin(cn.getPackageName());
        Intent proxyIntent = null;
        // The prefix also covers other methods beginning this way, such as startActivityAsUser.
        if (methodName.startsWith("startActivit")) {
            proxyIntent = loader.getProxyActivityIntent(intent);
        } else if (methodName.equals("startService") || methodName.equals("stopService")
                || methodName.startsWith("bindService") || methodName.equals("bindIsolatedService")) {
            proxyIntent = loader.getProxyServiceIntent(intent);
        } else if (methodName.startsWith("broadcastIntent")) {
            proxyIntent = loader.getProxyBroadcastIntent(intent);
        }
        // A null from the loader keeps the original Intent, as does a method name matching none of
        // the three groups.
        return proxyIntent != null ? proxyIntent : intent;
    }
}
