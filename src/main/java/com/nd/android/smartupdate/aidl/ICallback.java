/*
 * Binder interface for download events sent by the update service, together with its Stub. A local
 * receiver extends Stub. asInterface returns the same object when the binder is in-process, and
 * otherwise wraps it in CallbackProxy. onTransact turns transaction codes back into method calls,
 * reading longs in the order the proxy wrote them and replying with no exception.
 */
package com.nd.android.smartupdate.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * UpdateService的回调.
 */
public interface ICallback extends IInterface {

	public void onStart();

	/**
	 * @param totalSize
	 *            总大小
	 */
	public void onTotalSize(long totalSize);

	/**
	 * 升级包下载过程中的进度.
	 */
	public void onDownloadProgress(long progress, long totalSize);

	public void onFailed();

	public void onError();

	public static abstract class Stub extends Binder implements ICallback {
		public Stub() {
			// Registering under the descriptor lets queryLocalInterface in the same process find
			// this object, so no proxy is built.
			attachInterface(this, "com.nd.android.smartupdate.aidl.ICallback");
		}

		public static ICallback asInterface(IBinder paramIBinder) {
			// A null binder yields a null callback.
			if (paramIBinder == null)
				return null;
			IInterface localIInterface = paramIBinder
					.queryLocalInterface("com.nd.android.smartupdate.aidl.ICallback");
			if ((localIInterface != null)
					&& ((localIInterface instanceof ICallback)))
				return (ICallback) localIInterface;
			return new CallbackProxy(paramIBinder);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int paramInt1, Parcel paramParcel1,
				Parcel paramParcel2, int paramInt2) throws RemoteException {
			switch (paramInt1) {
			// This is the binder framework's interface-descriptor query, answered with the
			// descriptor string.
			case 1598968902:
				paramParcel2.writeString("com.nd.android.smartupdate.aidl.ICallback");
				return true;
			case 1:
				// enforceInterface rejects a parcel whose leading token names a different
				// interface.
				paramParcel1.enforceInterface("com.nd.android.smartupdate.aidl.ICallback");
				this.onTotalSize(paramParcel1.readLong());
				paramParcel2.writeNoException();
				return true;
			case 2:
				paramParcel1.enforceInterface("com.nd.android.smartupdate.aidl.ICallback");
				this.onFailed();
				paramParcel2.writeNoException();
				return true;
			case 3:
				paramParcel1.enforceInterface("com.nd.android.smartupdate.aidl.ICallback");
				this.onError();
				paramParcel2.writeNoException();
				return true;
			case 4:
				paramParcel1.enforceInterface("com.nd.android.smartupdate.aidl.ICallback");
				// Java evaluates arguments left to right, so the first readLong is progress and
				// the second totalSize, matching the proxy's write order.
				this.onDownloadProgress(paramParcel1.readLong(), paramParcel1.readLong());
				paramParcel2.writeNoException();
				return true;
			case 5:
				paramParcel1.enforceInterface("com.nd.android.smartupdate.aidl.ICallback");
				this.onStart();
				paramParcel2.writeNoException();
				return true;
			}
			// Unknown codes fall back to Binder's default handling.
			return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
		}
	}
}
