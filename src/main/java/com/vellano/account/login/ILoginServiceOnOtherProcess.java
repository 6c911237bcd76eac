/*
 * Defines a single Binder callback, onStatusChanged(userId, rtn), so one process can report a
 * login status change to another. Proxy, the caller side, packs the interface token and the two
 * ints into transaction code 1. Stub, on the receiving side, checks the token, reads the ints in
 * the same order and calls the local implementation. asInterface picks the local Stub or a Proxy
 * depending on where the binder lives.
 */
package com.vellano.account.login;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILoginServiceOnOtherProcess extends IInterface {
    public void onStatusChanged(int userId, int rtn) throws RemoteException;
    
    
    public static abstract class Stub extends Binder implements ILoginServiceOnOtherProcess {
        
        /**
         * Registers this object under the descriptor so asInterface can return it directly within
         * the same process.
         */
        public Stub() {
            this.attachInterface(this, "com.vellano.account.login.ILoginServiceOnOtherProcess");
        }
        
        /**
         * Returns null for a null binder, the local object when queryLocalInterface finds one, and
         * otherwise a Proxy around the binder.
         */
        public static ILoginServiceOnOtherProcess asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface("com.vellano.account.login.ILoginServiceOnOtherProcess");
            if (iin != null && iin instanceof ILoginServiceOnOtherProcess) {
                return (ILoginServiceOnOtherProcess) iin;
            }
            return new Stub.Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
        
        public static class Proxy implements ILoginServiceOnOtherProcess {
            public IBinder remote;
            
            public Proxy(IBinder remote) {
                this.remote = remote;
            }
            
            @Override
            public IBinder asBinder() {
                return remote;
            }
            
            /**
             * Example: onStatusChanged(42, 0) writes the token, then 42, then 0, and sends them as
             * code 1. Stub.onTransact must read them back in that order.
             */
            @Override
            public void onStatusChanged(int userId, int rtn) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vellano.account.login.ILoginServiceOnOtherProcess");
                    data.writeInt(userId);
                    data.writeInt(rtn);
                    // Flag 0 makes this a blocking two-way call, so the caller waits for the other
                    // side to finish.
                    remote.transact(1, data, reply, 0);
                    // Rethrows on this side any exception the other side recorded in the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
        }
        
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString("com.vellano.account.login.ILoginServiceOnOtherProcess");
                return true;
            case 1:
                data.enforceInterface("com.vellano.account.login.ILoginServiceOnOtherProcess");
                // The read order must match the Proxy's writes: userId first, then rtn.
                int userId = data.readInt();
                int rtn = data.readInt();
                onStatusChanged(userId, rtn);
                reply.writeNoException();
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
            }
        }
    };
}
