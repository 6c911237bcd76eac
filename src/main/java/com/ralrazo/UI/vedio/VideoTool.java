/*
 * Keeps the video auto-play mode in a static field, read once from ConfigHelper under one key with
 * default 1 when the field is still -1. isAutoPlayNever tests for 0 and isAutoPlayOnlyWifi for 2.
 * setAutoPlayMode updates the field, the player library's Wi-Fi tip flag and the stored setting.
 */
package com.ralrazo.UI.vedio;

import cn.jzvd.JZVideoPlayer;

import com.ralrazo.UI.CalendarApp;
import com.nd.calendar.common.ConfigHelper;

/**
 *
 * 视频工具类
 */

public class VideoTool {

    /**
     * 视频自动播放模式
     */
    public static int autoPlayMode = -1;

    public static boolean isAutoPlayNever() {
        if (autoPlayMode < 0) {
            loadAutoPlayMode();
        }
        return autoPlayMode == 0;
    }

    public static boolean isAutoPlayOnlyWifi() {
        if (autoPlayMode < 0) {
            loadAutoPlayMode();
        }
        return autoPlayMode == 2;
    }

    public static int loadAutoPlayMode() {
        if (autoPlayMode < 0) {
            ConfigHelper helper = ConfigHelper.getInstance(CalendarApp.appContext);
            autoPlayMode = helper.getInt("config_key_video_auto_play", 1);
        }
        return autoPlayMode;
    }

    /**
     * 设置视频自动播放模式并保存
     *
     * @param mode
     */
    public static void setAutoPlayMode(int mode) {
        autoPlayMode = mode;
        // The Wi-Fi tip flag is set true for every mode except 0.
        JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED = !isAutoPlayNever();

        ConfigHelper helper = ConfigHelper.getInstance(CalendarApp.appContext);
        helper.putInt("config_key_video_auto_play", mode);
    }
}
