/*
 * Declares what a calendar host provides: a check on whether a view is showing on a given display,
 * plus access to the weather, fortune and ICoustoModule modules.
 */
package com.ralrazo.Control;

import android.view.Display;
import android.view.View;

import com.nd.calendar.module.FortuneModule;
import com.nd.calendar.module.ICoustoModule;
import com.nd.calendar.module.WeatherModule;

public interface ICalendarContext {
	boolean checkViewOnDisplay(View view, Display display);

    WeatherModule getWeatherModule();

    FortuneModule getFortuneModule();

    ICoustoModule getCoustoModule();
}
