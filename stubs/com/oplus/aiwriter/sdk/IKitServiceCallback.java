// Stand-in for the AI writer kit service's binder interface IKitServiceCallback (outside SDK, not in the tree): the kit states, errors, calls and stops reported back.
package com.oplus.aiwriter.sdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Carries four callbacks across a binder: onKitStateChange, onKitError, onKitCall and onForceStop.
 * The Proxy writes the interface token and then the arguments into a parcel, and sends them under
 * a transaction code counted from FIRST_CALL_TRANSACTION. It then rethrows any exception the reply
 * holds and, for onKitCall, reads back the result Bundle. Stub.onTransact checks the token, reads
 * the arguments in the same order and calls the implementation. asInterface gives null for a null
 * binder, the local object when the binder lives in this process, and a Proxy otherwise. Each call
 * waits for its reply, because the flags are 0.
 */
public interface IKitServiceCallback extends IInterface {
    String DESCRIPTOR = "com.oplus.aiwriter.sdk.IKitServiceCallback";

    void onKitStateChange(String kitName, int state) throws RemoteException;

    void onKitError(String kitName, int errorCode, String message) throws RemoteException;

    Bundle onKitCall(String kitName, String methodName, Bundle bundle) throws RemoteException;

    void onForceStop() throws RemoteException;

    abstract class Stub extends Binder implements IKitServiceCallback {
        static final int TRANSACTION_onKitStateChange = FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onKitError = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onKitCall = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onForceStop = FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IKitServiceCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IKitServiceCallback ? (IKitServiceCallback) local : new Proxy(binder);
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
                case TRANSACTION_onKitStateChange: {
                    data.enforceInterface(DESCRIPTOR);
                    String kitName = data.readString();
                    int state = data.readInt();
                    onKitStateChange(kitName, state);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onKitError: {
                    data.enforceInterface(DESCRIPTOR);
                    String kitName = data.readString();
                    int errorCode = data.readInt();
                    String message = data.readString();
                    onKitError(kitName, errorCode, message);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onKitCall: {
                    data.enforceInterface(DESCRIPTOR);
                    String kitName = data.readString();
                    String methodName = data.readString();
                    Bundle bundle = data.readBundle(getClass().getClassLoader());
                    Bundle result = onKitCall(kitName, methodName, bundle);
                    reply.writeNoException();
                    reply.writeBundle(result);
                    return true;
                }
                case TRANSACTION_onForceStop: {
                    data.enforceInterface(DESCRIPTOR);
                    onForceStop();
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements IKitServiceCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onKitStateChange(String kitName, int state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(kitName);
                    data.writeInt(state);
                    remote.transact(TRANSACTION_onKitStateChange, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onKitError(String kitName, int errorCode, String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(kitName);
                    data.writeInt(errorCode);
                    data.writeString(message);
                    remote.transact(TRANSACTION_onKitError, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle onKitCall(String kitName, String methodName, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(kitName);
                    data.writeString(methodName);
                    data.writeBundle(bundle);
                    remote.transact(TRANSACTION_onKitCall, data, reply, 0);
                    reply.readException();
                    return reply.readBundle(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onForceStop() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onForceStop, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
