/*
 * Static hub for the two cross-process login binders. serviceConnection binds
 * LoginServiceOnOtherProcess and stores its proxy, which sendToOtherProcess uses to forward status
 * codes. LoginServiceConnection stores the ILoginService proxy and then fires bindCallback.
 * Binding and sending both do nothing unless LoginManager.fromOtherProcess is true.
 */
package com.vellano.account.login.process;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.vellano.account.login.ILoginService;
import com.vellano.account.login.ILoginServiceOnOtherProcess;
import com.vellano.account.login.LoginManager;

public class LoginHandlerForOtherProcess {

    /**
     * Read when LoginServiceConnection connects, so it must be set before binding with that
     * connection.
     */
    public static BindLoginServiceCallBack bindCallback;
    public static ILoginService loginService;
    public static ILoginServiceOnOtherProcess otherProcessService;

    public static ILoginService setLoginService( ILoginService loginService) {
        LoginHandlerForOtherProcess.loginService = loginService;
        return loginService;
    }

    public static ILoginServiceOnOtherProcess setOtherProcessService( ILoginServiceOnOtherProcess service) {
        otherProcessService = service;
        return service;
    }


	/**
	 * Nothing is cleared on disconnect, so sendToOtherProcess keeps calling the last proxy, and a
	 * failing call is caught there.
	 */
	public static ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
        }

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			setOtherProcessService(ILoginServiceOnOtherProcess.Stub.asInterface(service));
        }
	};


    public static void bindLoginService(Context context) {
        if (false == LoginManager.fromOtherProcess) {
            return;
        }

        Context applicationContext = context.getApplicationContext();
        Intent intent = new Intent(applicationContext, LoginServiceOnOtherProcess.class);

        // Uses the application context so the binding does not depend on the caller's Activity,
        // and BIND_AUTO_CREATE starts the service if needed. The connection arrives
        // asynchronously, so sends made before then are dropped by the null check below.
        applicationContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }


    public static void sendToOtherProcess(Context context, int what, int arg) {
        if (false == LoginManager.fromOtherProcess) {
            return;
        }

		if (otherProcessService == null ) {
			return;
        }

        // A failed remote call is printed and otherwise ignored; the caller is not told.
        try {
			otherProcessService.onStatusChanged(what, arg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 监听绑定回调接口
    public interface BindLoginServiceCallBack {
        void onCallback();
    }

    public static final class LoginServiceConnection implements ServiceConnection {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The proxy is stored before the callback runs, so the callback can use loginService
            // at once.
            LoginHandlerForOtherProcess.setLoginService(ILoginService.Stub.asInterface(service));

            if( LoginHandlerForOtherProcess.bindCallback != null )
                LoginHandlerForOtherProcess.bindCallback.onCallback();
        }
    }
}
