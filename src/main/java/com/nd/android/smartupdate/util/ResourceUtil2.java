package com.nd.android.smartupdate.util;

import android.content.Context;

/**
 * 按名称在宿主应用中查资源 id，不存在为 0
 */
public class ResourceUtil2 {
    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }
}
