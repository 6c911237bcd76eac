/*
 * Exposes the current login state to bound clients: onBind hands out one binder, and each of its
 * methods reads from the LoginManager singleton when called.
 */
package com.vellano.account.login.process;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.vellano.account.login.ILoginService;
import com.vellano.account.login.LoginManager;

public class LoginService extends Service {

    public ILoginService.Stub binder = new ILoginService.Stub() {
        @Override
        public long getUserId() {
            return LoginManager.getInstance().getCurrentUserId(getApplicationContext());
        }

        @Override
        public String getNickname() {
            return LoginManager.getInstance().getUserNickname();
        }

        @Override
        public String getPhone() {
            // With no current user this returns null rather than reading phoneNumber from a null
            // user.
            if (LoginManager.getInstance().getCurrentUser() == null) {
                return null;
            }
            return LoginManager.getInstance().getCurrentUser().phoneNumber;
        }

        @Override
        public String getSessionId() {
            return LoginManager.getInstance().getSessionKey();
        }

        @Override
        public boolean isLoggedIn() throws RemoteException {
            // The answer comes from loginWithoutCallback with the application context, not from a
            // stored flag.
            return LoginManager.getInstance().loginWithoutCallback(getApplicationContext());
        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        // Every bind receives this same binder instance, regardless of the intent.
        return binder;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("XXXLoginService", "onCreate() executed");

    }
}
