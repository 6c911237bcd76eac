/*
 * Always gives views a non-null SystemAppearance. It returns the hosting UICommonBaseActivity's
 * appearance when the context is such an activity and has one, and otherwise a shared empty
 * fallback.
 */
package com.jalveDex.theme;

import android.content.Context;
import android.support.annotation.NonNull;

import com.jalveDex.base.UICommonBaseActivity;

public class ThemeSafeUtil {
    public static SystemAppearance defaultAppearance;

    public static
    @NonNull
    SystemAppearance getAppearance(Context context) {
        SystemAppearance appearance = null;
        if (context instanceof UICommonBaseActivity) {
            appearance = ((UICommonBaseActivity) context).getAppearance();
        }
        return appearance != null ? appearance : ThemeSafeUtil.getDefaultAppearance();
    }

    /**
     * The fallback is created once and shared by all callers. All its slots stay null, so callers
     * still have to null-check individual elements.
     */
    public static @NonNull SystemAppearance getDefaultAppearance() {
        if (defaultAppearance == null) {
            synchronized (ThemeSafeUtil.class) {
                if (defaultAppearance == null) {
                    defaultAppearance = new SystemAppearance();
                }
            }
        }
        return defaultAppearance;
    }
}
