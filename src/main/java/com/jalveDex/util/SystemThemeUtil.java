/*
 * Finds the style resource a Theme was built from. getThemeResId reads a private id field by
 * reflection, and getThemeName turns an id into its resource entry name. Both swallow every
 * exception, falling back to null and to "Theme.DeviceDefault" respectively.
 */
package com.jalveDex.util;

import android.content.res.Resources;
import android.os.Build;

import java.lang.reflect.Field;

/**
 * 系统主题相关工具
 */
public class SystemThemeUtil {

    /**
     * 获取主题资源名称
     *
     * @return 主题资源名称, 获取失败时为Theme.DeviceDefault
     */
    public static String getThemeName(Resources.Theme theme, Integer id) {
        String name = "Theme.DeviceDefault";
        try {
            // id is unboxed here, so a null from getThemeResId throws inside the try and the
            // default name is returned.
            name = theme.getResources().getResourceEntryName(id);
        }catch (Exception ignored){
        }

        return name;
    }

    /**
     * 通过反射获取主题的资源id
     *
     * @return 主题资源id, 获取失败时为null
     */
    public static Integer getThemeResId(Resources.Theme theme) {
        Integer id = null;
        try {
            Field mThemeImplField;
            // From API 24 the id sits on an inner mThemeImpl object, so two reflective reads are
            // needed; older versions keep mThemeResId on the Theme itself.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mThemeImplField = theme.getClass().getDeclaredField("mThemeImpl");
                if (!mThemeImplField.isAccessible()) {
                    mThemeImplField.setAccessible(true);
                }
                Object mThemeImpl = mThemeImplField.get(theme);
                Field mThemeResId = mThemeImpl.getClass().getDeclaredField("mThemeResId");
                if (!mThemeResId.isAccessible()) {
                    mThemeResId.setAccessible(true);
                }
                id = (mThemeResId.getInt(mThemeImpl));
            } else {
                mThemeImplField = theme.getClass().getDeclaredField("mThemeResId");
                if (!mThemeImplField.isAccessible()) {
                    mThemeImplField.setAccessible(true);
                }
                id = (mThemeImplField.getInt(theme));
            }
        }catch (Exception ignored){
        }

        // Stays null if any field is missing or cannot be read on this platform build.
        return id;
    }

}
