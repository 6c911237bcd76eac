/*
 * Sets the status bar for almanac, calendar and fortune pages, taking one of two paths by class
 * name. Huangli and almanac pages get only a setLightStatusBar call. Calendar and fortune pages
 * also get a translucent status bar, the adapter step, and a title offset applied once the content
 * view exists. Both paths pass a flag derived from ProjectThemeManager.isAlmanacDark, so the
 * result follows the almanac theme.
 */
package com.ralrazo.utils.statusbar;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ProjectThemeManager;
import com.dalneno.theme.ContentViewCreatedListener;
import com.dalneno.theme.StatusBarHelper;
import com.dalneno.theme.WindowContentViewCreatedListenerWrapper;

/**
 * Description :
 * Handle status bar for almanac module pages that follow the theme
 */
public class AlmanacModuleWithThemeStatusBarProcessor implements ActivityStatusBarProcessor {

    @Override
    public boolean matches(Activity activity){
        String className = activity.getClass().getName();
        // These prefixes have no trailing dot, so they also match sibling packages starting with
        // the same text, such as com.ralrazo.UI.calendarX.
        return className.startsWith("com.ralrazo.UI.huangli")
                || className.startsWith("com.peltaren.calendar.UI.huangli")
                || className.startsWith("com.ralrazo.UI.calendar")
                || className.startsWith("com.ralrazo.UI.almanac")
                || className.startsWith("com.ralrazo.UI.fortune.");

    }


    @Override
    public void apply(Activity activity){
        final String className = activity.getClass().getName();
        // 黄历、黄历详情、黄历
        // 这里要特殊处理，不是用主题化标题颜色设置，而是看顶层父容器是否需要占用耳朵区域适配；
        boolean isLightStatusBar = !(className.startsWith("com.ralrazo.UI.calendar") ||
                className.startsWith("com.ralrazo.UI.fortune."));
        // Inverted from isAlmanacDark: a dark almanac theme gives false, and that same value
        // reaches setLightStatusBar on both branches.
        boolean isDarkStatusBar = !ProjectThemeManager.isAlmanacDark();
        // True for huangli and almanac pages, false for calendar and fortune pages; for example,
        // com.ralrazo.UI.fortune.X takes the else branch.
        if (isLightStatusBar) {
            StatusBarHelper.setLightStatusBar(activity, isDarkStatusBar);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            StatusBarHelper.applyAdapterStatusBar(activity);
            // The title lookup waits for the wrapper's callback because findViewById returns null
            // before the layout has been set, so R.id.layoutTitle can only be found after that.
            new WindowContentViewCreatedListenerWrapper(activity, new ContentViewCreatedListener() {
                @Override
                public void onContentViewCreated(Activity activity) {
                    {
                        final View vTitleContainer = activity.findViewById(R.id.layoutTitle);
                        // A RelativeLayout title is pushed down by a top margin. Any other view,
                        // including null when the page has no layoutTitle, goes to
                        // addStatusBarPadding.
                        if (vTitleContainer instanceof RelativeLayout) {
                            StatusBarHelper.setViewTopMargin(vTitleContainer);
                        } else {
                            StatusBarHelper.addStatusBarPadding(vTitleContainer);
                        }
                    }
                }
            });
            // Runs right after the listener is registered rather than inside it, so this call
            // happens before the content view is created.
            StatusBarHelper.setLightStatusBar(activity, isDarkStatusBar);
        }
    }


}
