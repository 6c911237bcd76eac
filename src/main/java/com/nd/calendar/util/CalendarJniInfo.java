/*
 * Constructing it creates a CalendarJni named CppCalendar30 without keeping it.
 */
package com.nd.calendar.util;

import com.ralrazo.jni.CalendarJni;

public class CalendarJniInfo {
	public CalendarJniInfo() {
		new CalendarJni("CppCalendar30");
	}
}
