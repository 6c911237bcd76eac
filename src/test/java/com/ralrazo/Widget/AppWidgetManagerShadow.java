/*
 * Shadows AppWidgetManager so that an update by provider component reaches every widget of that
 * provider. It looks up the provider's ids with getAppWidgetIds and hands them, with the same
 * views, to the update by ids.
 */
package com.ralrazo.Widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The host's AppWidgetManager.updateAppWidget(ComponentName, RemoteViews): a device updates every
 * widget of that provider, while Robolectric only updates widgets named by id, and the widget
 * providers here update by component.
 */
@Implements(AppWidgetManager.class)
public class AppWidgetManagerShadow extends ShadowAppWidgetManager {

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
