/*
 * Triggers at most one onboarding step per call: none on the first open, none while no city
 * exists, the theme guide while no theme type was ever saved, otherwise FuYunGuideHelper's show
 * flag if that guide has not been shown.
 */
package com.ralrazo.UI.theme;

import android.app.Activity;
import android.content.Intent;

import com.ralrazo.ComFun.Setting;
import com.ralrazo.UI.guide.FuYunGuideHelper;
import com.ralrazo.weather.CityManager;

public class MainGuideHelper {

    public static void showMainGuide(Activity activity) {
        // A missing key reads as true, so it counts as the first open.
        if (Setting.getBoolean("IS_FIRST_NORMAL_OPEN_MAIN_ACTIVITY", true)) {
            // 第一次打开，不显示任何引导
            Setting.setBoolean("IS_FIRST_NORMAL_OPEN_MAIN_ACTIVITY", false);
        } else {
            if (CityManager.getInstance().getCount() == 0) {
                // 尚无城市，不显示任何引导
                return;
            } else if (!ProjectThemeManager.hasThemeTypeSetting()) {
                // 尚未设置主题，显示主题引导
                activity.startActivity(new Intent(activity, UIGuideThemeActivity.class));
            } else if (!FuYunGuideHelper.isGuideShown()) {
                FuYunGuideHelper.setShowGuide(true);
            }
        }
    }


}
