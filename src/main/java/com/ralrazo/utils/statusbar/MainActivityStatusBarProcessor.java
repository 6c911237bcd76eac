/*
 * Adjusts the status bar for a fixed set of home-tab activities matched by exact class name. apply
 * first runs the adapter step unless the circle activity is showing video. Then, only when API 24
 * or higher is reported, it makes the main activity's status bar transparent once its content view
 * exists. Below that level only the adapter step runs.
 */
package com.ralrazo.utils.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.view.WindowManager;

import com.ralrazo.UI.AppLoadBusiness;
import com.ralrazo.UI.UICircleActivity;
import com.ralrazo.UI.UIMainActivity;
import com.dalneno.theme.ContentViewCreatedListener;
import com.dalneno.theme.StatusBarHelper;
import com.dalneno.theme.WindowContentViewCreatedListenerWrapper;
import com.nd.calendar.common.ConfigHelper;
import com.nd.rj.common.util.ComfunHelp;

import java.util.HashSet;

/**
 * Description :
 * Handle status bar for specify activity : MainActivity
 */
public class MainActivityStatusBarProcessor implements ActivityStatusBarProcessor {

    /**
     * Exact names, not prefixes. UIWeatherHomeAty and UICalendarHuLiInfoAty also fit the weather
     * and almanac processors' prefixes, so the caller's order decides which one applies.
     */
    public HashSet<String> mainActivityClassNames = new HashSet<>();

    public MainActivityStatusBarProcessor(){
        mainActivityClassNames.add("com.ralrazo.UI.UIMainActivity");
        mainActivityClassNames.add("com.ralrazo.UI.weather.UIWeatherHomeAty");
        mainActivityClassNames.add("com.ralrazo.UI.huangli.UICalendarHuLiInfoAty");
        mainActivityClassNames.add("com.ralrazo.UI.UICircleActivity");
        mainActivityClassNames.add("com.ralrazo.UI.information.InformationListTabActivity");
        mainActivityClassNames.add("com.ralrazo.UI.information.SohuInformationActivity");
        mainActivityClassNames.add("com.ralrazo.UI.more.UILiveActivity");
    }

    @Override
    public boolean matches(Activity activity){
        return mainActivityClassNames.contains(activity.getClass().getName());
    }

    @Override
    public void apply(Activity activity){
        // 顶层父容器占用状态栏
        {
            // Set to true only for UICircleActivity while isCircleVideoShown returns true. For
            // example, with a circle video showing, applyAdapterStatusBar is skipped.
            boolean hasExecutedAdaptor = false;
            // 播放圈子视频的时候，不需要适配耳朵区域
            if(activity instanceof UICircleActivity){
                hasExecutedAdaptor = AppLoadBusiness.isCircleVideoShown(ConfigHelper.getInstance(activity));
            }
            // 其它情况，则处理适配
            if(!hasExecutedAdaptor){
                StatusBarHelper.applyAdapterStatusBar(activity);
            }
        }
        // On versions where isApiAtLeast24 is false, apply ends here after the adapter step.
        if(! ComfunHelp.isApiAtLeast24()){
            return;
        }
        // 定制，主页状态栏背景透明
        if(activity instanceof UIMainActivity){
            // Deferred until the content view is created. The translucent flag is cleared and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added, which setStatusBarColor needs before it
            // takes effect.
            new WindowContentViewCreatedListenerWrapper(activity, new ContentViewCreatedListener() {
                @Override
                public void onContentViewCreated(Activity activity) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
                }
            });
        }
    }
}
