/*
 * Reads a static int from an R inner class by reflection; any failure gives 0.
 */
package com.sohu.android.plugin.utils;

/**
 * 通过某包下的 R 类(如 xxx.api.R)按名称取资源 id，没有为 0
 */
public class CPResourceUtil {
    public static int getIdentifier(String name, String type, String packageName) {
        try {
            // With name "icon", type "drawable" and package "a.b", this reads the static int
            // a.b.R$drawable.icon.
            return Class.forName(packageName + ".R$" + type).getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }
}
