/*
 * Defines a Binder interface that exposes the signed-in user's id, nickname, session id, phone and
 * login state to other processes. Stub is the service side: a concrete subclass supplies the five
 * getters, and onTransact maps the transaction codes to them and writes each result into the
 * reply. asInterface lets a client get either the local Stub itself or a Proxy wrapping a remote
 * binder.
 */
package com.vellano.account.login;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILoginService extends IInterface{
	
	public long getUserId() throws RemoteException;
	public String getNickname() throws RemoteException;
	public String getSessionId() throws RemoteException;
	public String getPhone() throws RemoteException;
	public boolean isLoggedIn() throws RemoteException;
	
	
	/**
	 * Base class for the service implementation. A subclass supplies the five getters, and this
	 * class handles the incoming Binder calls.
	 */
	public static abstract class Stub extends Binder implements ILoginService {
	    
		/**
		 * Registers this object under the descriptor so queryLocalInterface can find it when the
		 * caller is in the same process.
		 */
		public Stub() {
			this.attachInterface(this, "com.vellano.account.login.ILoginService");
		}
		
		/**
		 * Returns null for a null binder. If the binder belongs to this process, it returns the
		 * Stub itself with no marshalling. Otherwise it returns a Proxy holding the binder.
		 */
		public static ILoginService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface("com.vellano.account.login.ILoginService");
            if (iin != null && iin instanceof ILoginService) {
                return (ILoginService) iin;
            }
            return new ILoginService.Stub.Proxy(binder);
        }
		
		/**
		 * Client-side wrapper that keeps the remote binder and hands it out from asBinder().
		 */
		public static class Proxy implements ILoginService {
		    
            public IBinder remote;
            
            public Proxy(IBinder remote) {
                this.remote = remote;
            }
            
            @Override
            public IBinder asBinder() {
                return remote;
            }

			@Override
			public long getUserId() throws RemoteException {
				return 0;
			}

			@Override
			public String getNickname() throws RemoteException {
				return null;
			}

			@Override
			public String getSessionId() throws RemoteException {
				return null;
			}

			@Override
			public String getPhone() throws RemoteException {
				return null;
			}

			@Override
			public boolean isLoggedIn() throws RemoteException {
				return false;
			}
        };

        /**
         * The Stub is its own binder.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * The codes do not follow the declaration order: 1 is isLoggedIn, 2 getUserId, 3
         * getSessionId, 4 getNickname and 5 getPhone. A client must use these numbers.
         * enforceInterface makes each call check the caller's interface token first. Any other
         * code goes to Binder's default handling.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            // Answers the framework's descriptor query with the interface name.
            case INTERFACE_TRANSACTION:
                reply.writeString("com.vellano.account.login.ILoginService");
                return true;
            case 1:
                data.enforceInterface("com.vellano.account.login.ILoginService");
                boolean result = isLoggedIn();
                reply.writeNoException();
                // Parcel has no boolean writer here, so the flag is sent as an int: 1 for true, 0
                // for false.
                reply.writeInt(result ? 1 : 0);
                return true;
            case 2:
                data.enforceInterface("com.vellano.account.login.ILoginService");
                long userId = getUserId();
                reply.writeNoException();
                reply.writeLong(userId);
                return true;
            case 3:
                data.enforceInterface("com.vellano.account.login.ILoginService");
                String sessionId = getSessionId();
                reply.writeNoException();
                reply.writeString(sessionId);
                return true;
            case 4:
                data.enforceInterface("com.vellano.account.login.ILoginService");
                String nickname = getNickname();
                reply.writeNoException();
                reply.writeString(nickname);
                return true;
            case 5:
                data.enforceInterface("com.vellano.account.login.ILoginService");
                String phone = getPhone();
                reply.writeNoException();
                reply.writeString(phone);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
            }
        }
	}
}
