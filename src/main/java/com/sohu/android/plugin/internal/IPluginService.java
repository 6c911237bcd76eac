/*
 * Defines a cross-process interface for asking a plugin service to start a plugin and to bind a
 * callback, written out by hand in the form AIDL generates. Stub is the receiving side:
 * asInterface gives the local object when it is in the same process and a Proxy2 otherwise. Stub's
 * onTransact unpacks each call and runs the matching method. Proxy2 is the calling side, writing
 * the arguments into a Parcel and sending them through the remote binder. Both sides must agree on
 * the descriptor, the transaction codes and the field order, or calls fail the interface check or
 * read the wrong data.
 */
package com.sohu.android.plugin.internal;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPluginService extends IInterface {
    void startPlugin(Intent intent) throws RemoteException;

    void bindCallback(Intent intent, IPluginServiceCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IPluginService {
        /**
         * Written as the interface token by Proxy2 and checked by enforceInterface here; a
         * mismatch makes the call fail.
         */
        private static final String DESCRIPTOR = "com.sohu.android.plugin.internal.PluginServiceBinder";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null rather than a proxy.
         */
        public static IPluginService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
                return iInterface != null && iInterface instanceof IPluginService ? (IPluginService) iInterface : new IPluginService.Stub.Proxy2(binder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 1 is bindCallback and code 2 is startPlugin, matching the codes Proxy2 sends.
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int says whether an Intent follows: 0 means null, anything else
                    // means the Intent is read next; the callback binder comes after it.
                    Intent intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    IPluginServiceCallback callback = IPluginServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.bindCallback(intent, callback);
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    Intent intent1 = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    this.startPlugin(intent1);
                    reply.writeNoException();
                    return true;
                // Answers a query for the interface name with the descriptor, without the
                // interface check.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy2 implements IPluginService {
            private IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void bindCallback(Intent intent, IPluginServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags 0 make this a blocking call that waits for the reply; readException
                    // then rethrows an exception reported by the remote side.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    // Parcels come from a pool and are returned in finally, also when the
                    // transaction throws.
                    reply.recycle();
                    data.recycle();
                }

            }

            public void startPlugin(Intent intent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }
}
