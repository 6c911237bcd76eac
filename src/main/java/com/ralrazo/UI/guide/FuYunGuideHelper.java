/*
 * Holds two flags for the fortune guide: a stored shown flag that defaults to false, and an
 * in-memory pending flag that starts false in each process.
 */
package com.ralrazo.UI.guide;

import com.ralrazo.ComFun.Setting;

public class FuYunGuideHelper {

	private static final String KEY_HAS_SHOW_FU_YUN_GUIDE = "KEY_HAS_SHOW_FU_YUN_GUIDE";
	
	public static boolean isGuideShown() {
		return Setting.getBoolean(KEY_HAS_SHOW_FU_YUN_GUIDE, false);
	}
	
	public static void setGuideShown(boolean isShown) {
	}

	// 待显示福运引导
	public static boolean showGuide = false;

	public static void setShowGuide(boolean show) {
		showGuide = show;
	}
	
}
