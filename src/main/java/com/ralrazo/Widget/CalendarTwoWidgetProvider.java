/*
 * Binds the 4x1 widget base to this provider by returning its own component name.
 */
package com.ralrazo.Widget;

import android.content.ComponentName;
import android.content.Context;

public class CalendarTwoWidgetProvider extends WidgetProvider_4x1 {
    @Override
    public ComponentName getComponentName(Context context) {
        return new ComponentName(context, CalendarTwoWidgetProvider.class);
    }
}
