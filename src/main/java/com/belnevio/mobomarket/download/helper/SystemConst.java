/*
 * Builds the app's storage directory paths under one root folder and creates those directories on
 * disk. The fields start out under external storage. The static block calls init as soon as the
 * class is first touched, so reading any field also runs directory setup. If external storage is
 * not mounted, init rebuilds every path under the app's private files directory before creating
 * them.
 */
package com.belnevio.mobomarket.download.helper;

import android.content.Context;
import android.os.Environment;

import com.ralrazo.UI.CalendarApp;

import java.io.File;

/**
 * 系统常量类
 */
public class SystemConst {
    /**
     * 根目录
     */
    public static String rootDir = Environment.getExternalStorageDirectory()
            + "/.91Calendar";

    /**
     * json目录
     */
    public static String jsonDir = rootDir + "/json/";
    /**
     * 图片目录
     */
    public static String imageDir = rootDir + "/image/";
    /**
     * 快捷键
     */
    public static String hotkeyDir = rootDir + "/hotkey/";
    /**
     * httpcache文件
     */
    public static String cacheHttpDir = rootDir + "/cachehttp/";
    /**
     * 临时文件目录
     */
    public static String tempDir = rootDir + "/temp/";
    /**
     * 用户图片目录
     */
    public static String userImageDir = rootDir + "/image/user/";
    /**
     * 临时图片目录
     */
    public static String tempImageDir = rootDir + "/image/temp/";
    public static String ringTempDir = rootDir + "/ring_temp/";

    /**
     * 下载应用目录
     */
    public static String appsDir = rootDir + "/apps/";

    static {
        // Runs once when the class loads. CalendarApp.appContext must already be set by then,
        // because init reads getFilesDir from it when storage is unmounted.
        init(CalendarApp.appContext);
    }

    public static void init(Context context) {
        // Every derived path has to be reassigned here. The field initializers above were computed
        // from the external root once and do not follow a later change to rootDir.
        if (!Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            // 为了兼容性，如果没挂载的情况下，直接存在私有目录
            rootDir = context.getFilesDir().getAbsolutePath() + "/.91Calendar";
            jsonDir = rootDir + "/json/";
            imageDir = rootDir + "/image/";
            hotkeyDir = rootDir + "/hotkey/";
            cacheHttpDir = rootDir + "/cachehttp/";
            tempDir = rootDir + "/temp/";
            userImageDir = rootDir + "/image/user/";
            tempImageDir = rootDir + "/image/temp/";
            ringTempDir = rootDir + "/ring_temp/";
            appsDir = rootDir + "/apps/";
        }

		/* 初始化目录结构 */
        makeDirs(jsonDir);
        makeDirs(imageDir);
        makeDirs(hotkeyDir);
        makeDirs(cacheHttpDir);
        makeDirs(tempDir);
        makeDirs(userImageDir);
        makeDirs(tempImageDir);
        makeDirs(ringTempDir);
    }

    /**
     * 创建文件夹
     *
     * @param s 目录路径
     */
    public static void makeDirs(String s) {
        // Failures are only printed and the result of mkdirs is not checked, so a caller cannot
        // tell whether the directory exists afterwards.
        try {
            File file = new File(s);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
