/*
 * Week widget provider variant that reports widget type 0 to its base provider.
 */
package com.ralrazo.Widget.calendar;

public class WeekCalWidgetProvider_4x2 extends WeekCalWidgetBaseProvider 
{

	@Override
	public int getWidgetType() 
	{
		return 0;
	}

}
