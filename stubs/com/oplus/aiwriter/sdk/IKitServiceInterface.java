// Stand-in for the AI writer kit service's binder interface IKitServiceInterface (outside SDK, not in the tree): starts, calls and ends AI writer kits; the kit app is not on this host, so nothing binds to it.
package com.oplus.aiwriter.sdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Carries the kit service's five calls across a binder in the same way as IKitServiceCallback:
 * startKit, detroyKit, callKit, registerCallback and unRegisterCallback. The Proxy writes the
 * interface token and the arguments in order, sends them under a code counted from
 * FIRST_CALL_TRANSACTION and rethrows any exception the reply holds. Stub.onTransact reads the
 * arguments back in that order and then dispatches the call. A callback travels as its binder and
 * is turned back into an IKitServiceCallback through that interface's Stub.asInterface, so a null
 * callback arrives as null. The argument order and each transaction code must stay matched on both
 * sides.
 */
public interface IKitServiceInterface extends IInterface {
    String DESCRIPTOR = "com.oplus.aiwriter.sdk.IKitServiceInterface";

    void startKit(String kitName, Bundle params) throws RemoteException;

    void detroyKit(String kitName) throws RemoteException;

    void registerCallback(IKitServiceCallback callback) throws RemoteException;

    void unRegisterCallback(IKitServiceCallback callback) throws RemoteException;

    Bundle callKit(String kitName, String methodName, Bundle params) throws RemoteException;

    abstract class Stub extends Binder implements IKitServiceInterface {
        static final int TRANSACTION_startKit = FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_detroyKit = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_registerCallback = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_unRegisterCallback = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_callKit = FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IKitServiceInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IKitServiceInterface ? (IKitServiceInterface) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_startKit: {
                    data.enforceInterface(DESCRIPTOR);
                    String kitName = data.readString();
                    Bundle params = data.readBundle(getClass().getClassLoader());
                    startKit(kitName, params);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_detroyKit: {
                    data.enforceInterface(DESCRIPTOR);
                    String kitName = data.readString();
                    detroyKit(kitName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IKitServiceCallback callback = IKitServiceCallback.Stub.asInterface(data.readStrongBinder());
                    registerCallback(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unRegisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IKitServiceCallback callback = IKitServiceCallback.Stub.asInterface(data.readStrongBinder());
                    unRegisterCallback(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_callKit: {
                    data.enforceInterface(DESCRIPTOR);
                    String kitName = data.readString();
                    String methodName = data.readString();
                    Bundle params = data.readBundle(getClass().getClassLoader());
                    Bundle result = callKit(kitName, methodName, params);
                    reply.writeNoException();
                    reply.writeBundle(result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements IKitServiceInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void startKit(String kitName, Bundle params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(kitName);
                    data.writeBundle(params);
                    remote.transact(TRANSACTION_startKit, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void detroyKit(String kitName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(kitName);
                    remote.transact(TRANSACTION_detroyKit, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(IKitServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unRegisterCallback(IKitServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_unRegisterCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle callKit(String kitName, String methodName, Bundle params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(kitName);
                    data.writeString(methodName);
                    data.writeBundle(params);
                    remote.transact(TRANSACTION_callKit, data, reply, 0);
                    reply.readException();
                    return reply.readBundle(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
