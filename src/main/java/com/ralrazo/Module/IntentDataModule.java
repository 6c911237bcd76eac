/*
 * Carries an object to the next activity in static fields instead of intent extras, and hands it
 * only to the activity the intent targets.
 */
package com.ralrazo.Module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IntentDataModule {
    public static Intent pendingIntent;
    public static Object pendingData;

    public static void setPending(Intent pendingIntent, Object pendingData) {
        IntentDataModule.pendingIntent = pendingIntent;
        IntentDataModule.pendingData = pendingData;
    }

    public static void clearPending() {
        IntentDataModule.pendingIntent = null;
        IntentDataModule.pendingData = null;
    }

    public static Object takePendingData(Activity activity) {
        if (pendingIntent == null) return null;
        // On a class-name match the data is returned and both fields are cleared, so it can be
        // taken only once; any other activity gets null and the data stays pending.
        if (activity.getClass().getName().equals(pendingIntent.getComponent().getClassName())) {
            Object data = pendingData;
            clearPending();
            return data;
        }
        return null;
    }

    public static void startActivityWithData(Context context, Intent intent, Object data) {
        IntentDataModule.setPending(intent, data);
        context.startActivity(intent);
    }
}
