/*
 * Completes a plugin service bind once the plugin has loaded. It creates or reuses the plugin's
 * binder on the shared record and counts the bind. It then links the record to the binder that
 * asked and returns the plugin binder through the remote callback.
 */
package com.sohu.android.plugin.internal;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.sohu.android.plugin.crash.CrashReporter;

public class BindResultCallback implements PluginServiceHost.ResultCallback {
    public final PluginServiceBinder binder;
    public final IPluginServiceCallback callback;
    public BindResultCallback(PluginServiceBinder binder, IPluginServiceCallback callback) {
        this.binder = binder;
        this.callback = callback;
    }
    @Override
    public void onResult(Intent intent, PluginServiceHost.ServiceRecord record) {
        if (record != null) {
            // For example, the first bind calls onBind and sets the count to 1, and a second bind
            // only raises it to 2. Once unbinds bring the count to 0 the binder stays cached, so
            // the next bind calls onRebind and the count becomes 1.
            if (record.binder == null) {
                record.binder = record.service.onBind(intent);
                record.bindCount = 1;
            } else if (record.bindCount == 0) {
                record.service.onRebind(intent);
                record.bindCount += 1;
            } else {
                record.bindCount += 1;
            }
            // The link lets this binder's later startPlugin lower the same count.
            PluginServiceBinder.setRecord(binder, record);
            final IBinder binder = record.binder;
            try {
                callback.onServiceConnected(intent.getComponent(), binder);
            } catch (RemoteException e) {
                CrashReporter.saveError(e);

            }
        }

    }
}
