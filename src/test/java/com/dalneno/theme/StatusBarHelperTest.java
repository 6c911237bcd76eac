package com.dalneno.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusBarHelperTest {

    @Test
    public void statusBarColourIsAppliedOnceTheContentViewIsSet() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        Window window = activity.getWindow();
        window.setStatusBarColor(Color.BLACK);

        StatusBarHelper.setStatusBarColor2(activity, Color.WHITE);
        assertEquals(Color.BLACK, window.getStatusBarColor());

        activity.setContentView(new FrameLayout(activity));
        assertEquals(Color.WHITE, window.getStatusBarColor());
        assertEquals(0, window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The activity gets its window callback back, so later content changes go straight to it.
        assertSame(activity, window.getCallback());
    }

    @Test
    public void lightStatusBarSetsLightIconsAndDarkRequestOnPlainWindowIsIgnored() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        StatusBarHelper.setLightStatusBar(activity, false);
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, decor.getSystemUiVisibility());

        StatusBarHelper.setLightStatusBar(activity, true);
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, decor.getSystemUiVisibility());
        assertNotEquals(0, activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        StatusBarHelper.setLightStatusBar(null, true);
    }

    @Test
    public void darkRequestAfterLightBringsBackLightIcons() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        View decor = activity.getWindow().getDecorView();

        StatusBarHelper.setLightStatusBar(activity, true);
        StatusBarHelper.setLightStatusBar(activity, false);
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Test
    public void addStatusBarPaddingGrowsTheViewByTheBarHeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        View title = new View(activity);
        title.setLayoutParams(new FrameLayout.LayoutParams(100, 120));
        title.setPadding(0, 10, 0, 0);
        int saved = StatusBarHelper.statusBarHeight;
        StatusBarHelper.statusBarHeight = 60;
        try {
            StatusBarHelper.addStatusBarPadding(title);
            StatusBarHelper.setViewTopMargin(title);
        } finally {
            StatusBarHelper.statusBarHeight = saved;
        }
        assertEquals(70, title.getPaddingTop());
        assertEquals(180, title.getLayoutParams().height);
        assertEquals(60, ((FrameLayout.LayoutParams) title.getLayoutParams()).topMargin);
    }

    @Test
    public void addStatusBarPaddingKeepsAWrappedHeightWrapped() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        View tabs = new View(activity);
        tabs.setLayoutParams(new FrameLayout.LayoutParams(100, FrameLayout.LayoutParams.WRAP_CONTENT));
        int saved = StatusBarHelper.statusBarHeight;
        StatusBarHelper.statusBarHeight = 60;
        try {
            StatusBarHelper.addStatusBarPadding(tabs);
        } finally {
            StatusBarHelper.statusBarHeight = saved;
        }
        assertEquals(60, tabs.getPaddingTop());
        assertEquals(FrameLayout.LayoutParams.WRAP_CONTENT, tabs.getLayoutParams().height);
    }
}
