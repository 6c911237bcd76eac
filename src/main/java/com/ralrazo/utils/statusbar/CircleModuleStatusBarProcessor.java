/*
 * Sets the status bar for scene library activities, leaving out two excluded class names.
 * UserSceneActivity instances get a translucent status bar, the adapter step, a title offset once
 * the content view exists, and setLightStatusBar with true. Every other matching activity gets the
 * cached title color.
 */
package com.ralrazo.utils.statusbar;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.activity.UserSceneActivity;
import com.ralrazo.utils.StatusBarProcessor;
import com.dalneno.theme.ContentViewCreatedListener;
import com.dalneno.theme.StatusBarHelper;
import com.dalneno.theme.WindowContentViewCreatedListenerWrapper;

import java.util.HashSet;

/**
 * Description :
 * Handle status bar for circle module
 */
public class CircleModuleStatusBarProcessor implements ActivityStatusBarProcessor {

    /**
     * Exact class names that matches rejects even though they carry the scenelib prefix.
     * WebViewActivityForJS is picked up by WebModuleLightStatusBarProcessor instead.
     */
    public HashSet<String> excludedClassNames = new HashSet<>();

    public CircleModuleStatusBarProcessor(){
        excludedClassNames.add("com.ralrazo.scenelib.activity.PermissionHintActivity");
        excludedClassNames.add("com.ralrazo.scenelib.activity.web.WebViewActivityForJS");
    }

    @Override
    public boolean matches(Activity activity){
        String className = activity.getClass().getName();
        // 区域、圈子、场景
        return className.startsWith("com.ralrazo.scenelib.activity.") && !excludedClassNames.contains(className);
    }

    @Override
    public void apply(Activity activity){
        // instanceof also accepts subclasses of UserSceneActivity, while matches only checked the
        // package prefix of the runtime class.
        if (activity instanceof UserSceneActivity) { // 区域处理
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            StatusBarHelper.applyAdapterStatusBar(activity);
            new WindowContentViewCreatedListenerWrapper(activity, new ContentViewCreatedListener() {
                @Override
                public void onContentViewCreated(Activity activity) {
                    {
                        // Looks up rlTitle, not the layoutTitle used for almanac pages. A page
                        // without that view gives null, which goes to the padding branch.
                        final View vTitleContainer = activity.findViewById(R.id.rlTitle);
                        if (vTitleContainer instanceof RelativeLayout) {
                            StatusBarHelper.setViewTopMargin(vTitleContainer);
                        } else {
                            StatusBarHelper.addStatusBarPadding(vTitleContainer);
                        }
                    }
                }
            });
            StatusBarHelper.setLightStatusBar(activity, true);
        } else {
            // 圈子、场景
            StatusBarHelper.setStatusBarColor2(activity, StatusBarProcessor.getCachedTitleColor());
        }
    }
}
