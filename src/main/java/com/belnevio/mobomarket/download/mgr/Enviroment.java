package com.belnevio.mobomarket.download.mgr;

import android.content.Context;

public class Enviroment {
    public static Context context;
    public static String rootPath;// 下载的根目录
    public static String dataPackageDir; // 下载的应用包所在的目录
    public static String appsDir; // 下载的所有app在本地的存放位置
    public static String picturesDir; // 下载的图片
    public static String ringsDir; // 下载的铃声
    public static String themesDir; // 下载的主题

    public static void init(Context ctx) {
        // Keeps the application context, so an Activity passed in is not held by this static
        // field.
        context = ctx.getApplicationContext();
    }

    /**
     * 设置引擎需要的目录
     *
     * @param rootPath 根目录
     */
    @SuppressWarnings("static-access")
    public static void setRootPath(String rootPath) {
        // Each directory is rootPath plus a fixed suffix: "/sdcard/x" gives appsDir
        // "/sdcard/x/apps/". A trailing slash on rootPath yields a double slash.
        Enviroment.rootPath = rootPath;
        String database = rootPath + "/database/";
        String temp = rootPath + "/temp/";
        appsDir = rootPath + "/apps/";
        picturesDir = rootPath + "/pictures/";
        ringsDir = rootPath + "/rings/";
        themesDir = rootPath + "/themes/";
        dataPackageDir = rootPath + "/datapackage/";
    }
}
