/*
 * Runs on the thread that created it and carries out the decision ForegroundPollTask sends from
 * its timer thread. what 0 starts a background update through the bound service, what 1 opens the
 * market details page, and any other value is ignored.
 */
package com.nd.android.smartupdate;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * 类介绍：根据消息选择后台升级或前台升级
 */
public class UpdateMessageHandler extends Handler {
    public final Context context;
    public final String packageName;
    public final IUpdateCallback callback;
    
    public UpdateMessageHandler(Context context, String packageName,
            IUpdateCallback callback) {
        this.context = context;
        this.packageName = packageName;
        this.callback = callback;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            //服务可用，而且本程序处于前台，则进行后台升级
            UpdateEngine.startBackgroundUpdate(context, packageName, callback);
            break;
        case 1:
            UpdateEngine.openMarket(context, packageName);
            break;
        }
    }

}
