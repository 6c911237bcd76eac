/*
 * Broadcast receiver whose onReceive body is empty, so every delivered broadcast is ignored.
 */
package com.ralrazo.Widget.PandaHome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WidgetPandaProvider_4x1 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) { }
}
