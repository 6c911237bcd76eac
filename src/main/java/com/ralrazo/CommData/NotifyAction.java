/*
 * Maps a notification intent to an analytics event: the number after the last '#' in the intent's
 * action picks which event id is submitted.
 */
package com.ralrazo.CommData;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralrazo.analytics.Analytics;

/**
 * 
 * 类描述:通知栏事件
 */
public class NotifyAction {
	
	public static final int CS_UPDATE = 14;
	public static final int CS_WEATHER = 11;
	
	public static final int CS_JIEQI = 12;
	public static final int CS_WEATHER_WARNING = 13;
	public static final int CS_ADD_CITY = 10;
	
	/**
	 * Returns with no event for a null intent, an empty action, no '#', a non-numeric suffix (type
	 * stays -1) or an unknown number; e.g. action "x#12" parses to CS_JIEQI and submits 510002.
	 */
	public static void analytics(Intent intent, Context context) {
		if (intent == null)
			return;
		String action = intent.getAction();
		if (TextUtils.isEmpty(action))
			return;
		int index = action.lastIndexOf("#");
		if(index == -1)
			return;
		String actionStr = action.substring(action.lastIndexOf("#") + 1);
		int type = -1;
		try {
			type = Integer.parseInt(actionStr);
		} catch (Exception e) {
		}
		switch (type) {
		case CS_UPDATE:
			Analytics.submitEvent(context, 510001);
			break;
		case CS_ADD_CITY:
			Analytics.submitEvent(context, 510005);
			break;
		case CS_WEATHER:
			Analytics.submitEvent(context, 510004);
			break;
		case CS_WEATHER_WARNING:
			Analytics.submitEvent(context, 510003);
			break;
		case CS_JIEQI:
			Analytics.submitEvent(context, 510002);
			break;

		default:
			break;
		}
		
	}
}
