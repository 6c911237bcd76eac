/*
 * Keeps UpdateEngine.service in step with the remote binding. The binder is wrapped as
 * IUpdateService on connect and cleared on disconnect, so bindAndUpdate binds again after the
 * connection drops.
 */
package com.nd.android.smartupdate;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.nd.android.smartupdate.aidl.IUpdateService;

/**
 * 类介绍：静默安装服务连接,负责把Service中的IUpdateService传递给SDK以供后台升级
 *
 */
public class UpdateServiceConnection implements ServiceConnection {
    @Override
    public void onServiceConnected(ComponentName className, IBinder binder) {
        UpdateEngine.setService(IUpdateService.Stub.asInterface(binder));
    }
    
    @Override
    public void onServiceDisconnected(ComponentName className) {
        UpdateEngine.setService(null);
    }
}
