/*
 * Opens a skin's skin.xml from external storage or assets, falling back to a default asset skin
 * when the wanted one cannot be opened, and parses it into skinConfig only when the skin directory
 * changes. skinDir and external persist across calls, so loading the same directory again skips
 * reparsing. The returned bit flags tell the caller what happened.
 */
package com.ralrazo.Widget.skin;

import android.content.Context;
import android.content.res.AssetManager;

import com.ralrazo.Widget.WidgetGlobal;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 描述：WidgetSkinInfo管理下已载入的皮肤信息
 */
public class WidgetLoadedSkinInfo {

    public WidgetSkinConfig skinConfig = new WidgetSkinConfig();
    public String skinDir = null;
    public boolean external = false;

    /**
     * 载入皮肤
     * 返回值：0 表示失败；成功时置 0x01，改用默认皮肤时置 0x02，重新载入配置时置 0x04
     */
    public int loadSkin(Context context, String wantSkinPath, Boolean isExternal, String wantWidthClass, String defaultSkinPath) {
        int result = 0;
        try {
            AssetManager am = context.getAssets();
            String skinPath = wantSkinPath;
            String skinConfigPath = skinPath + "skin.xml";

            InputStream configFileInput;
            try {
                external = isExternal;
                if (external)
                    configFileInput = new FileInputStream(new File(skinConfigPath));
                else
                    configFileInput = am.open(skinConfigPath);
            } catch (Exception e) {
                // The fallback always reads from assets, so external must be cleared to keep the
                // retry below from using the file system.
                external = false;
                result |= 2;
                if (defaultSkinPath == null) {
                    defaultSkinPath = "skin1/";
                }
                skinPath = defaultSkinPath;
                skinConfigPath = skinPath + "skin.xml";
                configFileInput = am.open(skinConfigPath);
            }
            // Reparse on the first load, or when the directory differs ignoring case; otherwise
            // the opened stream is closed unused and the current config is kept.
            if (skinDir == null || (skinPath != null && !skinPath.equalsIgnoreCase(skinDir))) {
                skinDir = skinPath;

                //第一次尝试移动分辨率配置文件
                if (!skinConfig.loadConfig(configFileInput, WidgetGlobal.getResolutionType(context), wantWidthClass)) {
                    //第二次尝试通用配置文件
                    if (external)
                        configFileInput = new FileInputStream(new File(skinConfigPath));
                    else
                        configFileInput = am.open(skinConfigPath);
                    // Reopens the file because the first stream was already handed to loadConfig;
                    // an empty resolution type selects the generic config.
                    skinConfig.loadConfig(configFileInput, "", wantWidthClass);
                }
                result |= 0x04;
            } else {
                try {
                    configFileInput.close();
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        // Example: a fallback that also reparses returns 2|4|1 = 7, while an unchanged directory
        // returns 1. Any exception, including a missing default skin, returns 0 through the outer
        // catch.
        return result | 0x01;
    }
}
