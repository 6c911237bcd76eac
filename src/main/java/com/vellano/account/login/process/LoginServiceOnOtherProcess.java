/*
 * Bound service whose binder receives status codes from the other process and forwards each one to
 * the static callback.
 */
package com.vellano.account.login.process;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.vellano.account.login.ILoginServiceOnOtherProcess;

public class LoginServiceOnOtherProcess extends Service {


    public ILoginServiceOnOtherProcess.Stub binder = new ILoginServiceOnOtherProcess.Stub() {
        @Override
        public void onStatusChanged(int what, int arg) throws RemoteException {
            // With no callback registered, the status is dropped.
            if (callback != null) {
                callback.onResult(what, arg);
            }
        }
    };


    /**
     * Static and shared by every binding; set it before statuses arrive, or they are lost.
     */
    public static LoginCallBackFromOtherProcess callback;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }



    public interface LoginCallBackFromOtherProcess {
        void onResult(int what, int arg);
    }
}
