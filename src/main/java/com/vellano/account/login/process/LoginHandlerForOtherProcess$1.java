package com.vellano.account.login.process;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.vellano.account.login.ILoginService;

public final class LoginHandlerForOtherProcess$1 implements ServiceConnection {
		@Override
		public void onServiceDisconnected(ComponentName name) {
        }

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LoginHandlerForOtherProcess.setLoginService(ILoginService.Stub.asInterface(service));

			if( LoginHandlerForOtherProcess.bindCallback != null )
				LoginHandlerForOtherProcess.bindCallback.onCallback();
        }
	}
