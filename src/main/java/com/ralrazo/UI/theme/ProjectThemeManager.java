/*
 * Picks a light or dark theme for the weather and almanac (life) pages and loads it from assets as
 * a ThemeConfig. Each page's stored choice lives under the THEME group, and system night mode
 * overrides it to 1. Type 1 selects theme/theme_dark.json and anything else selects
 * theme/theme_default.json. After Gson parses the file, the two pages' card background colors are
 * made equal, copied from the page being loaded so that page keeps its own value. The setters
 * coerce unknown values, and the almanac setter also refreshes the CUIProxy theme.
 */
package com.ralrazo.UI.theme;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.ralrazo.ComFun.Setting;
import com.jalveDex.CUIProxy;
import com.google.gson.Gson;
import com.nd.calendar.util.FileHelp;

/**
 * 项目主题管理器
 */
public class ProjectThemeManager {
    /**
     * 同步天气页面卡片背景色到生活页面卡片背景色
     *
     * @param theme
     * @return
     */
    public static ThemeConfig syncAlmanacCardFromWeather(ThemeConfig theme) {
        // Needs both almanacPage and weatherPage non-null; otherwise this throws
        // NullPointerException, which the loaders catch.
        theme.almanacPage.cardBgColor = theme.getWeatherPage().getCardBgColor();
        return theme;
    }

    /**
     * 同步生活页面卡片背景色到天气页面卡片背景色
     *
     * @param theme
     * @return
     */
    public static ThemeConfig syncWeatherCardFromAlmanac(ThemeConfig theme) {
        theme.getWeatherPage().setCardBgColor(theme.almanacPage.cardBgColor);
        return theme;
    }

    /**
     * 系统当前是否为夜间模式
     *
     * @return
     */
    public static boolean isSystemNightMode() {
        // Prefers the top activity so its current configuration is read, falling back to
        // CUIProxy's context when none is on top.
        Context context = ActivityUtils.getTopActivity();
        if (context == null)
            context = CUIProxy.getContext();
        // Masking isolates the night bits of uiMode; only UI_MODE_NIGHT_YES counts, so undefined
        // and NO both read as day.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }


    public static ThemeConfig loadWeatherThemeConfig(Context context) {
        int themeTypeSetting = getThemeTypeSetting();
        // Night mode wins over the stored choice: with setting 0 and the system at night,
        // theme_dark.json is loaded.
        int nightMode = isSystemNightMode() ? 1 : themeTypeSetting;
        // loadThemeConfigSyncAlmanac copies the weather card color into the almanac page, so the
        // weather value wins here.
        return loadThemeConfigSyncAlmanac(context, nightMode);
    }

    public static ThemeConfig loadAlmanacThemeConfig(Context context) {
        int almanacThemeSetting = getAlmanacThemeSetting();
        int nightMode = isSystemNightMode() ? 1 : almanacThemeSetting;
        return loadThemeConfigSyncWeather(context, nightMode);
    }

    public static ThemeConfig loadThemeConfigSyncWeather(Context context, int themeType) {
        String themeFile = "";
        // Any type other than 1, negatives included, falls to the default file.
        switch (themeType) {
            case 0:
            default:
                themeFile = "theme_default.json";
                break;

            case 1:
                themeFile = "theme_dark.json";
                break;
        }
        try {
            String theme = FileHelp.readAssetFile(context, "theme/" + themeFile);
            ThemeConfig themeConfig = new Gson().fromJson(theme, ThemeConfig.class);

            // 将生活页面的卡片背景色套用到天气页面
            syncWeatherCardFromAlmanac(themeConfig);

            return themeConfig;
        } catch (Exception e) {
            Log.e("xxx", themeFile, e);
            return null;
        }
    }

    /**
     * 加载主题配置
     */
    public static ThemeConfig loadThemeConfigSyncAlmanac(Context context, int themeType) {
        String themeFile = "";
        switch (themeType) {
            case 0:
            default:
                themeFile = "theme_default.json";
                break;

            case 1:
                themeFile = "theme_dark.json";
                break;
        }
        try {
            String theme = FileHelp.readAssetFile(context, "theme/" + themeFile);
            ThemeConfig themeConfig = new Gson().fromJson(theme, ThemeConfig.class);

            // 将天气页面的卡片背景色套用到生活页面
            syncAlmanacCardFromWeather(themeConfig);

            return themeConfig;
        } catch (Exception e) {
            Log.e("xxx", themeFile, e);
            return null;
        }
    }

    //region 天气主题
    /**
     * 是否天气页面主题设为深色
     *
     * @return
     */
    public static boolean isThemeTypeDark() {
        return isSystemNightMode() || getThemeTypeSetting() == 1;
    }

    /**
     * 是否设置了天气主题
     *
     * @return
     */
    public static boolean hasThemeTypeSetting() {
        // Tests key presence rather than value, which tells never chosen apart from an explicit 0;
        // getThemeTypeSetting cannot do this because it returns 0 for a missing key.
        return Setting.hasKey("THEME", "THEME_TYPE");
    }

    /**
     * 获取天气页面主题
     *
     * @return
     */
    public static int getThemeTypeSetting() {
        return Setting.getInt("THEME", "THEME_TYPE", 0);
    }

    /**
     * 设置天气页面主题
     *
     * @param themeType
     */
    public static void setThemeType(int themeType) {
        // Unknown values become 1, e.g. setThemeType(7) stores 1; unlike setAlmanacTheme, no theme
        // refresh follows.
        if (themeType != 0
                && themeType != 1)

            themeType = 1;

        Setting.setInt("THEME", "THEME_TYPE", themeType);
    }

    /**
     * 获取天气页面主题选项
     *
     * @return
     */
    public static int[] getThemeTypeOptions() {
        return new int[]{0, 1};
    }

    /**
     * 获取天气页面主题名称
     *
     * @return
     */
    public static String getThemeTypeName() {
        return getThemeTypeNameFor(getThemeTypeSetting());
    }

    /**
     * 获取主题名称
     *
     * @param themeType
     * @return
     */
    public static String getThemeTypeNameFor(int themeType) {
        // Unknown types get the label for 0, matching how the loaders fall back to the default
        // file.
        switch (themeType) {
            case 0:
                return "应用白色背景";

            case 1:
                return "跟随天气背景";

            default:
                return "应用白色背景";
        }
    }

    //endregion

    //region 生活主题
    /**
     * 是否生活页面主题为白色
     *
     * @return
     */
    public static boolean isAlmanacLight() {
        int themeType = getAlmanacThemeSetting();
        // Reads only the stored setting and ignores system night mode, so with night mode on and
        // setting 0 this and isAlmanacDark both return true.
        return themeType == 0;
    }

    /**
     * 是否生活页面主题设为深色
     *
     * @return
     */
    public static boolean isAlmanacDark() {
        return isSystemNightMode() || getAlmanacThemeSetting() == 1;
    }

    /**
     * 获取生活页面主题设置
     *
     * @return
     */
    public static int getAlmanacThemeSetting() {
        return Setting.getInt("THEME", "THEME_ALMANAC", 0);
    }

    /**
     * 设置生活页面主题
     *
     * @param almanacTheme
     */
    public static void setAlmanacTheme(int almanacTheme) {
        // Unknown values become 0 here, e.g. 7 stores 0, whereas setThemeType turns them into 1.
        if (almanacTheme != 0
                && almanacTheme != 1) {
            Log.e("xxx", "change !! ");
            almanacTheme = 0;
        }

        Setting.setInt("THEME", "THEME_ALMANAC", almanacTheme);

        CUIProxy.getTheme().refresh();
    }

    /**
     * 获取生活页面主题选项
     *
     * @return
     */
    public static int[] getAlmanacThemeOptions() {
        return new int[]{0, 1};
    }

    /**
     * 获取生活页面主题名称
     *
     * @return
     */
    public static String getAlmanacThemeName() {
        return getAlmanacThemeNameFor(getAlmanacThemeSetting());
    }

    /**
     * 获取生活页面主题名称
     *
     * @param themeType
     * @return
     */
    public static String getAlmanacThemeNameFor(int themeType) {
        switch (themeType) {
            case 0:
                return "简约白色";

            case 1:
                return "经典黑色";

            default:
                return "简约白色";
        }
    }

    //endregion

}
