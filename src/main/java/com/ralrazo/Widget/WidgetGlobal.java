/*
 * Static settings and refresh helpers for the home-screen widgets. The chosen skin directory is
 * kept in the "widget_global" preferences, where an empty string means the built-in skin. Setters
 * write that value and then refresh the widgets, and getSkinPath substitutes the asset default
 * when it is empty. The remaining methods check whether any of this app's widgets are placed, or
 * pass refresh and city requests on to WidgetUtils and TimeService.
 */
package com.ralrazo.Widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * 插件的全局设置与刷新入口：当前皮肤、是否有插件、通知插件刷新数据
 */
public class WidgetGlobal {
	/**
	 * Preference file and key names; changing them leaves previously saved settings unread.
	 */
	public static final String PREF_NAME = "widget_global";
	public static final String KEY_SKIN_PATH = "current_skin_path";
	public static final String KEY_TIME_CHANGED = "time_changed";
	//默认皮肤(assets中)
	public static final String DEFAULT_SKIN_PATH = "skin1/";

	public static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	// 当前皮肤目录，空串为默认皮肤
	public static String getCurrentSkinPath(Context context) {
		return getPrefs(context).getString(KEY_SKIN_PATH, "");
	}

	// 设置当前皮肤并刷新插件
	public static void setCurrentSkinPath(Context context, String path) {
		// A null path is stored as "", which the getters read as the default skin. apply writes to
		// disk in the background, but the in-memory value updates at once, so the refresh below
		// already sees the new path.
		getPrefs(context).edit().putString(KEY_SKIN_PATH, path == null ? "" : path).apply();
		refreshWidgets(context);
	}

	/**
	 * 皮肤文件设为当前皮肤；isFile 为 true 表示外部文件目录，否则为 assets 中的目录
	 */
	public static void setSkin(Context context, String skinFile, boolean isFile) {
		// Only file-system directories get a trailing slash, so "/skins/blue" becomes
		// "/skins/blue/". Asset paths are stored exactly as passed.
		if (isFile && !skinFile.endsWith("/")) {
			skinFile = skinFile + "/";
		}
		setCurrentSkinPath(context, skinFile);
	}

	public static void resetSkin(Context context) {
		setCurrentSkinPath(context, "");
	}

	public static boolean isCustomSkin(Context context) {
		return !TextUtils.isEmpty(getCurrentSkinPath(context));
	}

	// 用了皮肤时插件按皮肤绘制，否则用内置布局
	public static boolean isSkinEnabled(Context context) {
		return isCustomSkin(context);
	}

	public static String getSkinPath(Context context) {
		String path = getCurrentSkinPath(context);
		// Never returns an empty string: an unset skin resolves to the asset folder "skin1/".
		return TextUtils.isEmpty(path) ? DEFAULT_SKIN_PATH : path;
	}

	// 皮肤是否在外部存储(以 / 开头的绝对路径)
	public static Boolean getSkinFile(Context context) {
		// Asset paths are relative, so only a file-system skin starts with "/"; the default
		// "skin1/" gives false.
		return getSkinPath(context).startsWith("/");
	}

	// 皮肤配置按屏幕密度分类：ldpi、mdpi、hdpi、xhdpi、xxhdpi
	public static String getResolutionType(Context context) {
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		// Each bucket includes its upper bound. For example, 160 gives "mdpi", 213 falls between
		// medium and high and gives "hdpi", and anything above xhigh, such as 480, gives "xxhdpi".
		if (dpi <= DisplayMetrics.DENSITY_LOW) {
			return "ldpi";
		} else if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
			return "mdpi";
		} else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
			return "hdpi";
		} else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
			return "xhdpi";
		}
		return "xxhdpi";
	}

	// 桌面上是否放有本应用的插件
	public static boolean hasWidget(Context context) {
		try {
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			List<AppWidgetProviderInfo> providers = manager.getInstalledProviders();
			// Matches providers from this package that have at least one placed instance. Any
			// exception while querying is logged and counted as no widget.
			for (AppWidgetProviderInfo info : providers) {
				if (info.provider != null && context.getPackageName().equals(info.provider.getPackageName())
						&& manager.getAppWidgetIds(info.provider).length > 0) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean isWidgetAdded(Context context) {
		return hasWidget(context);
	}

	// 有插件时才能设置热区
	public static boolean isHotAreaSupported(Context context) {
		return hasWidget(context);
	}

	public static void setTimeChanged(Context context, boolean changed) {
		getPrefs(context).edit().putBoolean(KEY_TIME_CHANGED, changed).apply();
	}

	public static void refreshWidgets(Context context) {
		// Delegates to WidgetUtils.hasActiveWidget with 0 and discards its result.
		WidgetUtils.hasActiveWidget(context, 0);
	}

	// 先强制更新天气，再刷新
	public static void forceRefreshWidgets(Context context) {
		// The forced weather update is requested first; the widgets are redrawn after it.
		WidgetUtils.updateWeather(context, true);
		refreshWidgets(context);
	}

	public static void updateWidgets(Context context) {
		TimeService.notifyWidget(context);
	}

	public static void notifyWeatherChanged(Context context) {
		TimeService.notifyWidget(context);
	}

	public static void refreshNotifyBar(Context context) {
		TimeService.refresh(context);
	}

	public static void setWidgetCityCode(Context context, String cityCode) {
		TimeService.updateCity(context, cityCode);
	}

	public static void updateCities(Context context, String citiesJson) {
		TimeService.updateAllCities(context, citiesJson);
	}

	public static void updateCityList(Context context, String citiesJson) {
		updateCities(context, citiesJson);
	}

	public static void updateCityWidgets(Context context, String citiesJson) {
		updateCities(context, citiesJson);
	}
}
