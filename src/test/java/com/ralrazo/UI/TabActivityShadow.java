/*
 * Replaces Robolectric's TabActivity behaviour. Each shadowed getter forwards through a reflector
 * bound to the real activity, and its @Direct methods run TabActivity's own framework code.
 * Extending ShadowActivityGroup keeps the shadow behaviour of TabActivity's superclass.
 */
package com.ralrazo.UI;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.TabActivity;
import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's TabActivity as on a device: getTabHost() returns the TabHost of the content view
 * (Robolectric's own shadow hands out a TabHost of its own, which UIMainActivity cannot use).
 * Set for every test in robolectric.properties.
 */
@Implements(TabActivity.class)
public class TabActivityShadow extends ShadowActivityGroup {
    @RealObject private TabActivity realTabActivity;

    @Implementation
    protected TabHost getTabHost() {
        // @Direct is what prevents recursion: calling realTabActivity.getTabHost() here would
        // dispatch back into this same shadow method.
        return reflector(TabActivityReflector.class, realTabActivity).getTabHost();
    }

    @Implementation
    protected TabWidget getTabWidget() {
        return reflector(TabActivityReflector.class, realTabActivity).getTabWidget();
    }

    @ForType(TabActivity.class)
    interface TabActivityReflector {
        @Direct TabHost getTabHost();

        @Direct TabWidget getTabWidget();
    }
}
