/*
 * Parses a plugin's manifest once in the constructor and keeps its intent filters in an array
 * indexed by component kind. queryPluginIntentBundle tests an Intent against this plugin's filters
 * first. It then tests every other loaded plugin whose PluginPackageManager already exists,
 * reached through the shared SHPluginMananger. Each match pairs a ComponentName, whose package is
 * the plugin name, with the matched filter record.
 */
package com.sohu.android.plugin.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.sohu.android.plugin.helper.ManifestParser;
import com.sohu.android.plugin.helper.ManifestParser.ComponentIntentInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * 插件清单中的 intent-filter，用来把隐式 Intent 解析到插件组件
 */
public class PluginPackageManager {
    private final Context context;
    private final String pluginName;
    /**
     * Index 0 holds activity filters, 1 service and 2 receiver, the same kinds
     * queryPluginIntentBundle takes.
     */
    private final Set<ComponentIntentInfo>[] intentFilters;

    public PluginPackageManager(Context context, SHPluginLoader pluginLoader) {
        this.context = context;
        this.pluginName = pluginLoader.getPluginInfo().pluginName;
        ManifestParser parser = new ManifestParser(pluginLoader.getAsset());
        // Parsing runs during construction, so creating this object reads the plugin's manifest
        // from its assets.
        parser.parse();
        this.intentFilters = parser.getIntentFilters();
    }

    public Set<ComponentIntentInfo> getReceiverIntentFilters(String pluginName) {
        // Ignores this instance's filters and returns the receiver set of the named plugin, asking
        // the manager for that plugin's loader.
        return SHPluginMananger.sharedInstance(context).loadPlugin(pluginName).getPluginPackageManager().intentFilters[2];
    }

    /**
     * 在已加载清单的插件中查找匹配的组件，本插件在前
     *
     * @param componentKind 0 activity, 1 service, 2 receiver；provider 不按 Intent 匹配
     */
    public List<PluginIntentMatch> queryPluginIntentBundle(Intent intent, int componentKind) {
        // For example, kind 3 gets an empty immutable list instead of an index past the array.
        if (componentKind < 0 || componentKind > 2) {
            return Collections.emptyList();
        }
        List<PluginIntentMatch> matches = new ArrayList<>();
        addMatches(this, intent, componentKind, matches);
        SHPluginMananger mananger = SHPluginMananger.sharedInstance(context);
        // Iterates over a copy, so changes to the loaded set during loadPlugin calls can't disturb
        // the loop.
        for (String name : new ArrayList<>(mananger.getLoadedPlugins())) {
            SHPluginLoader loader = mananger.loadPlugin(name);
            // This plugin was matched first and is skipped here to avoid duplicates; plugins whose
            // package manager isn't built yet are skipped rather than parsed.
            if (!name.equals(pluginName) && loader.isPluginPackageManagerLoaded()) {
                addMatches(loader.getPluginPackageManager(), intent, componentKind, matches);
            }
        }
        return matches;
    }

    private void addMatches(PluginPackageManager pm, Intent intent, int componentKind, List<PluginIntentMatch> matches) {
        // An Intent naming a package matches only that plugin: with package "b", a query from
        // plugin "a" skips a's own filters and checks only b's.
        if (intent.getPackage() != null && !intent.getPackage().equals(pm.pluginName)) {
            return;
        }
        for (ComponentIntentInfo info : pm.intentFilters[componentKind]) {
            // match returns a negative code on mismatch; passing true lets it resolve the data
            // type through the content resolver.
            if (info.filter.match(context.getContentResolver(), intent, true, "STeamer") >= 0) {
                matches.add(new PluginIntentMatch(new ComponentName(pm.pluginName, info.componentName), info));
            }
        }
    }

    public static class PluginIntentMatch {
        public final ComponentName componentName;
        public final ComponentIntentInfo intentInfo;

        PluginIntentMatch(ComponentName componentName, ComponentIntentInfo intentInfo) {
            this.componentName = componentName;
            this.intentInfo = intentInfo;
        }
    }
}
