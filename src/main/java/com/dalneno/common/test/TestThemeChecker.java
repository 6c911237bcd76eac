/*
 * Checks, on API 29 and above, that an app activity's theme sets android:forceDarkAllowed to
 * false, logging the theme name on a mismatch and, in test mode, also showing a warning toast.
 * Activities whose class is outside three package prefixes are skipped.
 */
package com.dalneno.common.test;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.Log;

import com.ralrazo.ComFun.ToastUtil;
import com.jalveDex.util.SystemThemeUtil;

public class TestThemeChecker {

    public static void checkActivityTheme(Activity activity) {
        if (isExternalActivity(activity)) {
            return;
        }
        Resources.Theme theme = activity.getTheme();
        Integer themeId = SystemThemeUtil.getThemeResId(theme);
        if (themeId == null) {
            Log.e("xxx", "find activity theme id false");
            return;
        }
        // forceDarkAllowed exists only from Android 10 (Q), so earlier versions stop here after
        // the theme id lookup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        TypedArray typedArray = theme.obtainStyledAttributes(themeId, new int[]{android.R.attr.forceDarkAllowed});
        // Only an explicit false, read as 0, passes; any non-zero value, including the -1 default
        // for an unset attribute, is reported.
        int value = typedArray.getInt(0, -1);
        typedArray.recycle();
        if (value != 0) {
            String stringBuilder = activity.getClass().getName() +
                    "的theme主题参数设置错误,请在对应主题 " + SystemThemeUtil.getThemeName(theme, themeId) + " 中添加" +
                    "<item name=\"android:forceDarkAllowed\">false</item>";
            Log.e("xxx", stringBuilder);
            if (TestControl.getInstance().isTestEnabled()) {
                ToastUtil.showToast("该页面主题适配异常，请联系开发人员");
            }
        }
    }


    /**
     * Returns false only for a non-null activity whose class name starts with one of three package
     * prefixes. A null activity counts as external, so checkActivityTheme returns early for it.
     */
    public static boolean isExternalActivity(Activity activity) {
        if (activity != null) {
            final String pageClassName = activity.getClass().getName();
            if (pageClassName.startsWith("com.ralrazo.")) {
                return false;
            }
            if (pageClassName.startsWith("com.peltaren.calendar.")) {
                return false;
            }
            if (pageClassName.startsWith("com.vellano.")) {
                return false;
            }
        }
        return true;
    }
}
