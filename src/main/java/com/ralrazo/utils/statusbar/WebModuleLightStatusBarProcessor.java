/*
 * Passes true to setLightStatusBar for two activities named exactly.
 * CircleModuleStatusBarProcessor excludes WebViewActivityForJS despite its scenelib package, so
 * apart from the default processor, this is the only one shown that matches it.
 */
package com.ralrazo.utils.statusbar;

import android.app.Activity;

import com.dalneno.theme.StatusBarHelper;

import java.util.HashSet;

/**
 * Description :
 * Handle status bar for specify activity(web module)
 */
public class WebModuleLightStatusBarProcessor implements ActivityStatusBarProcessor {
    
    public HashSet<String> lightStatusBarClassNames = new HashSet<>();
    
    public WebModuleLightStatusBarProcessor(){
        lightStatusBarClassNames.add("com.ralrazo.scenelib.activity.web.WebViewActivityForJS");
        lightStatusBarClassNames.add("com.jalveDex.ui.favorite.FavoriteActivity");
    }

    @Override
    public boolean matches(Activity activity){
        return lightStatusBarClassNames.contains(activity.getClass().getName());
    }

    @Override
    public void apply(Activity activity){
        StatusBarHelper.setLightStatusBar(activity, true);
    }
}
