/*
 * Client side of IUpdateService. startDownload writes the token, the path and the callback binder,
 * then sends transaction 1 and waits for the reply. A RemoteException from transact propagates to
 * the caller; DownloadRunnable, for example, reports it as a failed download.
 */
package com.nd.android.smartupdate.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class UpdateServiceProxy implements IUpdateService {
	public IBinder binder;

	public UpdateServiceProxy(IBinder binder) {
		this.binder = binder;
	}

	public IBinder asBinder() {
		return this.binder;
	}

	public void startDownload(String savepath, ICallback callback)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data
					.writeInterfaceToken("com.nd.android.smartupdate.aidl.IUpdateService");
			data.writeString(savepath);
			IBinder callbackBinder = null;
			if (callback != null)
				callbackBinder = callback.asBinder();
			// A null callback writes a null binder, which the Stub decodes back to null.
			data.writeStrongBinder(callbackBinder);
			this.binder.transact(1, data, reply, 0);
			reply.readException();
			return;
		} finally {
			// Recycling in finally frees both parcels even when transact or readException throws.
			reply.recycle();
			data.recycle();
		}
	}
}
