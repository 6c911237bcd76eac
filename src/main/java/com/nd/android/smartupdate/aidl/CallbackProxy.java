/*
 * Client side of ICallback. Each method writes the interface token and its long arguments, then
 * sends a synchronous transaction through the wrapped binder. The codes match what
 * ICallback.Stub.onTransact decodes: 1 size, 2 failed, 3 error, 4 progress and 5 start.
 * RemoteException is printed and swallowed, so callers never see delivery failures.
 */
package com.nd.android.smartupdate.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class CallbackProxy
  implements ICallback
{
	public IBinder binder;

	public CallbackProxy(IBinder binder)
	  {
	    this.binder = binder;
	  }
  
  public IBinder asBinder()
  {
    return this.binder;
  }

  public void onStart()
  {
    call(5);
  }

  public void onTotalSize(long totalSize)
  {
    call(1, totalSize);
  }

  public void onDownloadProgress(long progress, long totalSize)
  {
    call(4, progress, totalSize);
  }

  public void onFailed()
  {
    call(2);
  }

  public void onError()
  {
    call(3);
  }

  // 按Stub中的事务码把调用转发给远端
  private void call(int code, long... values)
  {
    // Values are written in argument order, matching the Stub's readLong order. For example,
    // onDownloadProgress(30, 100) writes 30 and then 100.
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.nd.android.smartupdate.aidl.ICallback");
      for (long value : values)
        data.writeLong(value);
      this.binder.transact(code, data, reply, 0);
      // If the remote side wrote an exception into the reply, readException rethrows it here as a
      // runtime exception, which the catch below does not handle.
      reply.readException();
    } catch (RemoteException e) {
      e.printStackTrace();
    } finally {
      // Recycling in finally returns both parcels to the pool even when transact throws.
      reply.recycle();
      data.recycle();
    }
  }
}
