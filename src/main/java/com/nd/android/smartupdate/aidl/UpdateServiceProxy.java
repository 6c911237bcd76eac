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
		Parcel localParcel1 = Parcel.obtain();
		Parcel localParcel2 = Parcel.obtain();
		try {
			localParcel1
					.writeInterfaceToken("com.nd.android.smartupdate.aidl.IUpdateService");
			localParcel1.writeString(savepath);
			IBinder localIBinder = null;
			if (callback != null)
				localIBinder = callback.asBinder();
			localParcel1.writeStrongBinder(localIBinder);
			this.binder.transact(1, localParcel1, localParcel2, 0);
			localParcel2.readException();
			return;
		} finally {
			localParcel2.recycle();
			localParcel1.recycle();
		}
	}
}
