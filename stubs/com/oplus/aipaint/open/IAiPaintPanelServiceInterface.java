// Stand-in for the AI paint panel service's interface (outside SDK, not in the tree): the AI paint app's service,
// reached over binder. That app is not on this host, so nothing binds to it here.
package com.oplus.aipaint.open;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder plumbing for the panel service. asInterface returns the in-process object or a Proxy, and
 * the Proxy writes the token and arguments and waits for the reply. Stub.onTransact checks the
 * token, rebuilds callbacks from the strong binder through
 * IAiPaintPanelServiceCallback.Stub.asInterface, and writes getDisableStatus's int after the
 * no-exception marker.
 */
public interface IAiPaintPanelServiceInterface extends IInterface {
    String DESCRIPTOR = "com.oplus.aipaint.open.IAiPaintPanelServiceInterface";

    void registerCallback(IAiPaintPanelServiceCallback callback) throws RemoteException;

    void unRegisterCallback(IAiPaintPanelServiceCallback callback) throws RemoteException;

    /** Which paint functions are turned off for the scene, as bits. */
    int getDisableStatus(String sceneName) throws RemoteException;

    abstract class Stub extends Binder implements IAiPaintPanelServiceInterface {
        static final int TRANSACTION_registerCallback = 1;
        static final int TRANSACTION_unRegisterCallback = 2;
        static final int TRANSACTION_getDisableStatus = 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAiPaintPanelServiceInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAiPaintPanelServiceInterface) {
                return (IAiPaintPanelServiceInterface) local;
            }
            return new Proxy(binder);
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
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    registerCallback(IAiPaintPanelServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unRegisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    unRegisterCallback(IAiPaintPanelServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getDisableStatus:
                    data.enforceInterface(DESCRIPTOR);
                    int status = getDisableStatus(data.readString());
                    reply.writeNoException();
                    reply.writeInt(status);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements IAiPaintPanelServiceInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void sendCallback(int code, IAiPaintPanelServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(IAiPaintPanelServiceCallback callback) throws RemoteException {
                sendCallback(TRANSACTION_registerCallback, callback);
            }

            @Override
            public void unRegisterCallback(IAiPaintPanelServiceCallback callback) throws RemoteException {
                sendCallback(TRANSACTION_unRegisterCallback, callback);
            }

            @Override
            public int getDisableStatus(String sceneName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sceneName);
                    remote.transact(TRANSACTION_getDisableStatus, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
