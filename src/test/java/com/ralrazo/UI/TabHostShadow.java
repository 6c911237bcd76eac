/*
 * Empty shadows whose only effect is to take the place of Robolectric's TabHost and TabSpec
 * shadows, so calls reach the framework's own code, while ShadowViewGroup keeps ordinary
 * view-group shadowing.
 */
package com.ralrazo.UI;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's TabHost and TabSpec as on a device: tabs, indicators and their content (views or
 * activities started through the LocalActivityManager) are the framework's own, where
 * Robolectric's shadows would only record them. Set for every test in robolectric.properties.
 */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class TabSpecShadow {
    }
}
