/*
 * Broadcast receiver that routes system and app broadcasts to widget and service work. For each
 * non-null intent it swaps in the context from ComfunHelp.getAppContext and calls
 * TimeService.startIfAccepted, then branches on the action: unlock, shutdown, screen off and on,
 * time, date or time-zone changes, a host-changed action and a weather request. Any exception is
 * caught and printed, so it does not leave onReceive.
 */
package com.ralrazo.Widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrazo.Widget.astro.WidgetAstroBaseProvider;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.jni.UninstalledObserver;
import com.nd.calendar.util.ComfunHelp;

public class StartupReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        
        try {
	        String action = intent.getAction();
	        context = ComfunHelp.getAppContext(context);
	        TimeService.startIfAccepted(context);
	
	        if (Intent.ACTION_USER_PRESENT.equals(action)) {
	            UninstalledObserver.startUninstalledObserver(context);
				Analytics.onInstall(context);

			} else if (Intent.ACTION_SHUTDOWN.equals(action)) {
				TimeService.startStagnation(context);
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				// Screen off calls startStagnation as shutdown does, and also stops the alarm
				// ticker.
				TimeService.startStagnation(context);
				TimeService.stopAlarmTicker(context);
			} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
				TimeService.updateWidget(context, 0);
				WidgetAstroBaseProvider.refreshWidgets(context, 0);
			} else if (Intent.ACTION_TIMEZONE_CHANGED.equals(action)
					|| Intent.ACTION_DATE_CHANGED.equals(action)
					|| Intent.ACTION_TIME_CHANGED.equals(action)) {
				WidgetGlobal.setTimeChanged(context, true);
				TimeService.notifyWidget(context);
				TimeService.requestJieQiAlarm(context);
				TimeService.sendUpdateAction(context, 0, true);
			} else if ("com.nd.calendar.ACTION_HOST_CHANGED".equals(action)) {
				WidgetAstroBaseProvider.refreshWidgets(context, 0);
			} else if ("nd.pandahome.weather.request".equals(action)) {
				WidgetUtils.updateWeather(context, true);
			}
        }catch(Exception e){
        	e.printStackTrace();
        }
    }


}
