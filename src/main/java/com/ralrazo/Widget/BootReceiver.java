/*
 * Broadcast receiver that, for any non-null intent, calls TimeService.startIfAccepted, and on
 * ACTION_USER_PRESENT also calls WidgetUtils.isWidgetVisible.
 */
package com.ralrazo.Widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        
        TimeService.startIfAccepted(context);
        
        String action = intent.getAction();
        if (Intent.ACTION_USER_PRESENT.equals(action)) {
        	WidgetUtils.isWidgetVisible(context);
        }
    }
}
