/*
 * Binder interface with a single call, startDownload, which passes a save path and a callback
 * binder to the update service. Stub lets a service implement the call. asInterface returns the
 * local object or an UpdateServiceProxy, and onTransact decodes transaction 1.
 */
package com.nd.android.smartupdate.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 更新服务的AIDL接口.
 */
public interface IUpdateService extends IInterface {

	/**
	 * 开始下载.
	 * 
	 * @param savepath
	 *            保存路径
	 * @param callback
	 *            下载结果等信息
	 */
	public abstract void startDownload(String savepath, ICallback callback)
			throws RemoteException;

	public static abstract class Stub extends Binder
		implements IUpdateService
	{
		public Stub()
		{
			attachInterface(this, "com.nd.android.smartupdate.aidl.IUpdateService");
		}

		public static IUpdateService asInterface(IBinder paramIBinder)
		{
			if (paramIBinder == null)
				return null;
			IInterface localIInterface = paramIBinder.queryLocalInterface("com.nd.android.smartupdate.aidl.IUpdateService");
			if ((localIInterface != null) && ((localIInterface instanceof IUpdateService)))
				return (IUpdateService)localIInterface;
			return new UpdateServiceProxy(paramIBinder);
		}

		public IBinder asBinder()
		{
			return this;
		}

		public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
			throws RemoteException
		{
			// default and the descriptor query return inside the switch. Case 1 is empty and
			// leaves the switch, so only code 1 reaches the unmarshalling below.
			switch (paramInt1)
			{
			default:
				return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
			case 1598968902:
				paramParcel2.writeString("com.nd.android.smartupdate.aidl.IUpdateService");
				return true;
			case 1:
			}
			paramParcel1.enforceInterface("com.nd.android.smartupdate.aidl.IUpdateService");
			// The string is read before the binder because the proxy writes them in that order.
			String str = paramParcel1.readString();
			// The callback arrives as a binder and is wrapped by ICallback.Stub.asInterface. A
			// null binder becomes a null callback, and a remote one becomes a CallbackProxy.
			ICallback localICallback = ICallback.Stub.asInterface(paramParcel1.readStrongBinder());
			startDownload(str, localICallback);
			paramParcel2.writeNoException();
			return true;
		}
	}
}
