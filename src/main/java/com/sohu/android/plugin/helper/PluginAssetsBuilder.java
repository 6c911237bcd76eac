/*
 * Collects file paths in insertion order, then build creates an AssetManager through reflection
 * and adds each path in that same order. addAssetPath returns this, so calls chain before one
 * final build.
 */
package com.sohu.android.plugin.helper;

import android.content.res.AssetManager;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 为插件文件创建 AssetManager
 */
public class PluginAssetsBuilder {
    private final List<String> assetPaths = new ArrayList<>();

    public PluginAssetsBuilder addAssetPath(String path) {
        assetPaths.add(path);
        return this;
    }

    /**
     * @return 新的 AssetManager，任一路径加不进去时返回 null
     */
    public AssetManager build() {
        try {
            AssetManager assets = AssetManager.class.newInstance();
            Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
            for (String path : assetPaths) {
                // addAssetPath returns a cookie that is 0 when the path can't be added; one
                // failure, e.g. the second of two paths, discards the whole manager.
                if ((Integer) addAssetPath.invoke(assets, path) == 0) {
                    return null;
                }
            }
            return assets;
        } catch (Exception e) {
            // Reflection failures, such as no accessible constructor or method, are logged and
            // reported the same way as a rejected path, by returning null.
            Log.e("STeamer", "build plugin assets failed", e);
            return null;
        }
    }
}
