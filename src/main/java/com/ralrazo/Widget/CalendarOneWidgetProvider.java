/*
 * Binds the 4x2 widget base to this provider by returning its own component name.
 */
package com.ralrazo.Widget;

import android.content.ComponentName;
import android.content.Context;

public class CalendarOneWidgetProvider extends WidgetProvider_4x2 {
    @Override
    public ComponentName getComponentName(Context context) {
        return new ComponentName(context, CalendarOneWidgetProvider.class);
    }
}
