/*
 * Maps a push channel ID to one of three analytics event IDs and submits it, with a separate fixed
 * event for a push being opened.
 */
package com.ralrazo.UI.tools;

import android.content.Context;

import com.ralrazo.analytics.Analytics;

public class PushAnalyticsHelp {
    public static void submitPushEvent(Context context, int channelId) {
        // Channels 603, 601, 602, 609 and 4 share one event, 6 gets its own, and any other value
        // falls to the default event.
        switch (channelId) {
            case 603:
            case 601:
            case 602:
            case 609:
            case 4:
                Analytics.submitEvent(context, 604001);
				break;
			case 6:
				Analytics.submitEvent(context, 604003);
				break;
			default:
				Analytics.submitEvent(context, 604004);
				break;
        }
    }

    public static void submitPushOpenEvent(Context context) {
        Analytics.submitEvent(context, 604002);
    }
}
