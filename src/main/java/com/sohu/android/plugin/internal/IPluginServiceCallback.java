/*
 * Defines the cross-process callback through which the plugin service hands back a connected
 * component name and its binder, in the same hand-written AIDL form as IPluginService.
 * Stub.asInterface returns the local object when the binder lives in this process and a Proxy2
 * otherwise. onTransact reads the arguments in the order Proxy2 writes them and calls
 * onServiceConnected.
 */
package com.sohu.android.plugin.internal;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPluginServiceCallback extends IInterface {
    void onServiceConnected(ComponentName name, IBinder binder) throws RemoteException;

    abstract class Stub extends Binder implements IPluginServiceCallback {
        private static final String DESCRIPTOR = "com.sohu.android.plugin.internal.PluginServiceBinderCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IPluginServiceCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
                return iInterface != null && iInterface instanceof IPluginServiceCallback ? (IPluginServiceCallback) iInterface : new IPluginServiceCallback.Stub.Proxy2(binder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in written order: the presence int, the ComponentName
                    // when that int is nonzero, then the binder, which may be null.
                    onServiceConnected((data.readInt() != 0) ? ComponentName.CREATOR.createFromParcel(data) : null, data.readStrongBinder());
                    reply.writeNoException();
                    return true;
                // Replies with the descriptor without the interface check.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy2 implements IPluginServiceCallback {
            private IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onServiceConnected(ComponentName name, IBinder binder) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (name != null) {
                        data.writeInt(1);
                        name.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // The binder is written as is, so a null one arrives as null on the other
                    // side.
                    data.writeStrongBinder(binder);
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }
}
