/*
 * Static helpers that let plugin code reach the host app. They tell whether a context comes from a
 * plugin, map resource ids through the loader that loaded a given class, and route a content URI
 * through a host provider when nothing in the host answers it. Each lookup returns its input
 * unchanged when no plugin loader or manager is available.
 */
package com.sohu.android.plugin.helper;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.sohu.android.plugin.app.PluginActivity;
import com.sohu.android.plugin.internal.SHPluginLoader;
import com.sohu.android.plugin.internal.SHPluginMananger;
import com.sohu.android.plugin.classloader.PluginClassLoader;

public class PluginHelper {
    /**
     * A context counts as plugin code if it is exactly a PluginActivity or its class was loaded by
     * a PluginClassLoader; null counts as host.
     */
    public static boolean belongToPlugin(Context activity) {
        if (activity != null) {
            if (PluginActivity.class == activity.getClass() || activity.getClass().getClassLoader() instanceof PluginClassLoader) {
                return true;
            }
        }

        return false;
    }

    /**
     * Every getHost* method follows this pattern: the loader found for cls maps the id, and when
     * getPluginLoader returns null the id is returned as given.
     */
    public static int getHostStyleId(Class<?> cls, int postionId) {
        SHPluginLoader loader = SHPluginLoader.getPluginLoader(cls);
        if (loader != null) {
            return loader.getHostStyleId(postionId);
        } else {
            return postionId;
        }
    }

    public static int getHostAnimId(Class<?> cls, int postionId) {
        SHPluginLoader loader = SHPluginLoader.getPluginLoader(cls);
        if (loader != null) {
            return loader.getHostAnimId(postionId);
        } else {
            return postionId;
        }
    }

    public static int getHostId(Class<?> cls, int postionId) {
        SHPluginLoader loader = SHPluginLoader.getPluginLoader(cls);
        if (loader != null) {
            return loader.getHostId(postionId);
        } else {
            return postionId;
        }
    }

    public static int getHostDrawableId(Class<?> cls, int postionId) {
        SHPluginLoader loader = SHPluginLoader.getPluginLoader(cls);
        if (loader != null) {
            return loader.getHostDrawableId(postionId);
        } else {
            return postionId;
        }
    }

    public static int getHostLayoutId(Class<?> cls, int postionId) {
        SHPluginLoader loader = SHPluginLoader.getPluginLoader(cls);
        if (loader != null) {
            return loader.getHostLayoutId(postionId);
        } else {
            return postionId;
        }
    }

    public static int getHostResourceId(Class<?> cls, String resourceName, int postionId) {
        SHPluginLoader loader = SHPluginLoader.getPluginLoader(cls);
        if (loader != null) {
            return loader.getHostResourceId(resourceName, postionId);
        } else {
            return postionId;
        }
    }

    public static String getHostPackageName(Context context) {
        return getHostContext(context).getPackageName();
    }

    public static Context getHostContext(Context context) {
        if (belongToPlugin(context)) {
            // A plugin context is swapped for the manager's application context, so
            // getHostPackageName reports the host package.
            return SHPluginMananger.mananger.getAppContext();
        }

        return context;
    }

    public static Uri createPluginProviderUri(Uri pluginUri) {
        if (SHPluginMananger.mananger != null) {
            // Only used to test whether any provider answers the URI; a client that is found is
            // released right away.
            ContentProviderClient client = SHPluginMananger.mananger.getAppContext().getContentResolver()
                    .acquireContentProviderClient(pluginUri);
            if (client == null) {
                pluginUri = Uri.parse(new StringBuffer().append(ContentResolver.SCHEME_CONTENT).append("://")
                        .append(SHPluginMananger.mananger.getAppContext().getPackageName()).append(".steamer.provider").append("/?")
                        .append("pluginUri").append("=").append(pluginUri.toString()).toString());
            } else {
                client.release();
            }
        }
        // When no manager exists, the URI is returned unchanged.
        return pluginUri;
    }
}
