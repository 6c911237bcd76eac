/*
 * Sends analytics events for notification interactions, mapping each notification type number to
 * an event id. Unlisted types send nothing.
 */
package com.ralrazo.ComFun;

import android.content.Context;

import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.weather.CityManager;

public class PushSubmitEvent {


	/**
	 * Type 3 and type 2 each send one event labelled with the given text.
	 */
	public static void submitPushEventWithText(Context context, int nNotifyType, String text) {
		switch (nNotifyType) {
			case 3:
				Analytics.submitEvent(context, 530006, text);
				break;
			case 2:
				Analytics.submitEvent(context, 530008, text);
				break;
			default:
				break;
		}
	}

	public static void submitPushEvent(Context context, int nNotifyType) {
		// City code at index 0 is the label for every event below. Type 1 also sends a second
		// event labelled with a string resource.
		String cityCode = CityManager.getInstance().getCityCode(0);
		switch (nNotifyType) {
		case 1:
			Analytics.submitEvent(context, 530003, cityCode);
			Analytics.submitEvent(context, 1001, context.getString(R.string.notify_click_enter));
			break;
		case 2:
			Analytics.submitEvent(context, 530004, cityCode);
			break;
		case 3:
			Analytics.submitEvent(context, 530005, cityCode);
			break;
		default:
			break;
		}
	}

}
