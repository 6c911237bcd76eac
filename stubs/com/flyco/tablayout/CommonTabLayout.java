// Stand-in for the FlycoTabLayout library (com.flyco.tablayout): fixed row of tabs built from CustomTabEntity data.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class CommonTabLayout extends FrameLayout {
    private final TabStrip strip;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new TabStrip(context, true);
        strip.callback = strip::click;
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        // The library throws IllegalStateException for a null or empty list and also sets each
        // tab's icons from the entities. Here only titles are read, and an empty list gives no
        // tabs.
        CharSequence[] titles = new CharSequence[tabEntitys.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = tabEntitys.get(i).getTabTitle();
        }
        strip.setTitles(titles);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        strip.listener = listener;
    }

    public void setCurrentTab(int currentTab) {
        strip.currentTab = currentTab;
        strip.updateTabStyles();
    }

    public int getCurrentTab() {
        return strip.currentTab;
    }

    public int getTabCount() {
        return strip.getChildCount();
    }

    /** Title view of the tab at the position. */
    public TextView getTitleView(int tab) {
        return (TextView) strip.getChildAt(tab);
    }

    public void setTextSelectColor(int color) {
        strip.textSelectColor = color;
        strip.updateTabStyles();
    }

    public void setTextUnselectColor(int color) {
        strip.textUnselectColor = color;
        strip.updateTabStyles();
    }

    public void setIndicatorAnimEnable(boolean enable) {
        // The indicator moves to the selected tab at once; there is no animation to turn off.
    }

    public void setIndicatorWidth(float indicatorWidth) {
        strip.indicatorWidthDp = indicatorWidth;
        strip.invalidate();
    }
}
