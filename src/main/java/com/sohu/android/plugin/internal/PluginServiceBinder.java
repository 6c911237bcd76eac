/*
 * Serves as a per-bind binder for the proxy service. bindCallback routes the intent this binder
 * was created with, not its argument, to load the plugin. startPlugin undoes one bind on the
 * record that BindResultCallback linked here, and it does nothing until that link exists.
 */
package com.sohu.android.plugin.internal;

import android.content.Intent;
import android.os.RemoteException;

import com.sohu.android.plugin.crash.CrashReporter;

public class PluginServiceBinder extends IPluginService.Stub {
    public final PluginServiceHost host;
    public final Intent intent;
    private PluginServiceHost.ServiceRecord record;
    public PluginServiceBinder(PluginServiceHost host, Intent intent) {
        this.host = host;
        this.intent = intent;
    }

    @Override
    public void bindCallback(Intent intent, IPluginServiceCallback callback) throws RemoteException {
        PluginServiceHost.routeIntent(host, this.intent, new BindResultCallback(this, callback));
    }

    @Override
    public void startPlugin(Intent intent) throws RemoteException {
        //绑定计数归零时回调onUnbind，未被start的插件Service随之释放
        try {
            PluginServiceHost.ServiceRecord record = this.record;
            if (record == null) {
                return;
            }
            // The count is clamped at 0 so repeated calls cannot push it negative. For example,
            // going from 1 to 0 calls onUnbind and, if the service was never started, asks the
            // host to release it.
            if (--record.bindCount <= 0) {
                record.bindCount = 0;
                record.service.onUnbind(intent);
                if (!record.started) {
                    host.releaseComponent(intent.getComponent());
                }
            }
        } catch (Exception e){
            CrashReporter.saveError(e);
        }
    }

    /**
     * Called from BindResultCallback, and returns the record just stored.
     */
    public static PluginServiceHost.ServiceRecord setRecord(PluginServiceBinder binder, PluginServiceHost.ServiceRecord record) {
        binder.record = record;
        return binder.record;
    }
}
