/*
 * Attaches an ActivityLauncherAdLoader to each newly created activity whose exact class has a
 * registered ad-id config, and detaches it when that activity is destroyed. registerAdConfigs has
 * to run before those activities are created, or the lookup finds nothing and no loader is made.
 * Two maps share the work: class to config for lookup, and live activity to loader for cleanup.
 */
package com.ralrazo.nice;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.ralrazo.UI.UIMainActivity;
import com.ralrazo.UI.UIWarningDetailAty;
import com.ralrazo.UI.air.AirQualityDetailActivity;
import com.ralrazo.UI.tools.UIGregorianLunarSwitchAty;
import com.ralrazo.UI.weather.detail.WeatherDetailActivity;
import com.ralrazo.fortydays.activity.FortyDaysWeatherDetailActivity;
import com.ralrazo.fortydays.activity.WeatherRankActivity;
import com.peltaren.calendar.UI.huangli.LuckyDayActivity;
import com.peltaren.calendar.UI.huangli.LunarHourDetailActivity;
import com.peltaren.calendar.UI.huangli.SingleExplainActivity;
import com.dalneno.health.ui.FoodDetailActivity;

import java.util.HashMap;

public class ActivityLauncherAdManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Keys are Class objects compared to the activity's runtime class, so a subclass of a
     * registered activity gets no config.
     */
    public HashMap<Object, ActivityLauncherAdConfig> configByActivity = new HashMap<>();

    /**
     * Holds each activity strongly until its onActivityDestroyed removes the entry.
     */
    public HashMap<Activity, ActivityLauncherAdLoader> loaderByActivity = new HashMap<>();

    /**
     * Each entry gives one activity class its own three ad ids; putting the same class twice keeps
     * only the last config.
     */
    public void registerAdConfigs() {
        configByActivity.put(UIMainActivity.class, new ActivityLauncherAdConfig("102212", "102224", "102240"));

        configByActivity.put(WeatherDetailActivity.class, new ActivityLauncherAdConfig("102214", "102226", "102241"));

        configByActivity.put(AirQualityDetailActivity.class, new ActivityLauncherAdConfig("102215", "102227", "102242"));

        configByActivity.put(UIWarningDetailAty.class, new ActivityLauncherAdConfig("102216", "102228", "102243"));

        configByActivity.put(FortyDaysWeatherDetailActivity.class, new ActivityLauncherAdConfig("102217", "102229", "102244"));

        configByActivity.put(WeatherRankActivity.class, new ActivityLauncherAdConfig("102218", "102230", "102245"));

        // 历法解释
        configByActivity.put(SingleExplainActivity.class, new ActivityLauncherAdConfig("102219", "102231", "102246"));

        // 黄历-时辰吉凶
        configByActivity.put(LunarHourDetailActivity.class, new ActivityLauncherAdConfig("102220", "102232", "102247"));

        // 黄历-看吉凶
        configByActivity.put(LuckyDayActivity.class, new ActivityLauncherAdConfig("102221", "102233", "102248"));

        // 黄历-饮食宜忌。
        configByActivity.put(FoodDetailActivity.class, new ActivityLauncherAdConfig("102222", "102234", "102249"));

        // 农历阳历转换
        configByActivity.put(UIGregorianLunarSwitchAty.class, new ActivityLauncherAdConfig("102223", "102235", "102250"));
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        ActivityLauncherAdConfig config = configByActivity.get(activity.getClass());
        // A null bundle means a fresh creation rather than a restore after recreation, so the ad
        // chain runs only on a real launch.
        if (config != null && bundle == null) {
            Log.d("QZS", "onActivityCreated: " + activity.getClass());
            ActivityLauncherAdLoader adLoader = new ActivityLauncherAdLoader(activity, config);
            // Registers the loader for this one activity's lifecycle events, which is what drives
            // its start, pause, resume and destroy handling.
            ActivityUtils.addActivityLifecycleCallbacks(activity, adLoader);
            loaderByActivity.put(activity, adLoader);
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

        // Activities that got no loader, such as unregistered or restored ones, fall through with
        // nothing to do.
        ActivityLauncherAdLoader adLoader = loaderByActivity.get(activity);
        if (adLoader != null) {
            // Unregistering and removing the map entry drops both references to the destroyed
            // activity.
            ActivityUtils.removeActivityLifecycleCallbacks(activity, adLoader);
            loaderByActivity.remove(activity);
            Log.d("QZS", "onActivityDestroyed: AdLoader clear " + activity.getClass());
        }
    }
}
