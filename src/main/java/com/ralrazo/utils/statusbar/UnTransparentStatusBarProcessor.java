/*
 * Gives a fixed list of activities, named by exact class, the cached title color as their status
 * bar color. The constructor fills the name set, matches tests whether the runtime class name is
 * in it, and apply makes a single color call.
 */
package com.ralrazo.utils.statusbar;

import android.app.Activity;

import com.ralrazo.utils.StatusBarProcessor;
import com.dalneno.theme.StatusBarHelper;

import java.util.HashSet;

/**
 * Description :
 * Handle status bar for specify activity which is NOT transparent
 */
public class UnTransparentStatusBarProcessor implements ActivityStatusBarProcessor {
    
    /**
     * Exact, case-sensitive full names. A subclass, or the same class in another package, does not
     * match.
     */
    public HashSet<String> untransparentClassNames = new HashSet<>();
    
    public UnTransparentStatusBarProcessor(){
        // 独立的天气设置界面
        untransparentClassNames.add("com.ralrazo.UI.UIWeatherSetAty");
        // 资讯
        untransparentClassNames.add("com.ralrazo.UI.news.NewsListActivity");
        untransparentClassNames.add("com.ralrazo.UI.news.PinterestListActivity");
        // 视频
        untransparentClassNames.add("com.ralrazo.UI.vedio.RecommendVideoListActivity");
        // 壁纸
        untransparentClassNames.add("com.ralrazo.UI.theme.UIGuideThemeActivity");
        untransparentClassNames.add("com.ralrazo.UI.UIPermissionGuideActivity");
        untransparentClassNames.add("com.ralrazo.UI.UINewGuide");
    }

    @Override
    public boolean matches(Activity activity){
        String className = activity.getClass().getName();
        // This is a set lookup, not a prefix test. com.ralrazo.UI.news.NewsListActivity matches,
        // but another class in com.ralrazo.UI.news does not.
        if(untransparentClassNames.contains(className)){
            return true;
        }
        return false;
    }

    @Override
    public void apply(Activity activity){
        StatusBarHelper.setStatusBarColor2(activity, StatusBarProcessor.getCachedTitleColor());
    }
}
