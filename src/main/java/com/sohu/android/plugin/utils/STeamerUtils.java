package com.sohu.android.plugin.utils;

import android.content.Context;

import java.io.File;

/**
 * 插件部署目录：内部存储 app_steamer，外部存储 Android/data/包名/files/steamer
 */
public class STeamerUtils {
    public static File getSTeamerDir(Context context) {
        File dir = context.getDir("steamer", Context.MODE_PRIVATE);
        dir.mkdirs();
        return dir;
    }

    public static File getExternalSTeamerDir(Context context) {
        File dir = new File(context.getExternalFilesDir(null), "steamer");
        dir.mkdirs();
        return dir;
    }
}
