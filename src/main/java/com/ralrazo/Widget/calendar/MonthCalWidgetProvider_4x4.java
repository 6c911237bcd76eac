/*
 * Month widget provider variant that reports widget type 1 to its base provider.
 */
package com.ralrazo.Widget.calendar;

public class MonthCalWidgetProvider_4x4 extends MonthCalWidgetBaseProvider
{
    
    @Override
    public int getWidgetType()
    {
        return 1;
    }
    
}
