// Stand-in for the AI paint panel service's callback interface (outside SDK, not in the tree): the panel's states
// and user events, passed over binder.
package com.oplus.aipaint.open;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder plumbing for the panel callback. asInterface returns the local object when the binder
 * lives in this process, and otherwise a Proxy that writes each call's arguments into a Parcel.
 * Stub.onTransact checks the token, reads the arguments back in the same order and dispatches the
 * call. Only the two user-event calls send a Bundle back in the reply. Codes outside 1 to 5 go to
 * Binder's default handling, and every Proxy call recycles both parcels when it is done.
 */
public interface IAiPaintPanelServiceCallback extends IInterface {
    String DESCRIPTOR = "com.oplus.aipaint.open.IAiPaintPanelServiceCallback";

    void onAiPaintPanelState(String sceneName, int errorCode, String message) throws RemoteException;

    void onAiPaintPanelStateEx(String requestId, String sceneName, int errorCode, String message) throws RemoteException;

    Bundle onUserEvent(String sceneName, String event, Bundle data) throws RemoteException;

    Bundle onUserEventEx(String requestId, String sceneName, String event, Bundle data) throws RemoteException;

    void onForceStop() throws RemoteException;

    abstract class Stub extends Binder implements IAiPaintPanelServiceCallback {
        static final int TRANSACTION_onAiPaintPanelState = 1;
        static final int TRANSACTION_onAiPaintPanelStateEx = 2;
        static final int TRANSACTION_onUserEvent = 3;
        static final int TRANSACTION_onUserEventEx = 4;
        static final int TRANSACTION_onForceStop = 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAiPaintPanelServiceCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAiPaintPanelServiceCallback) {
                return (IAiPaintPanelServiceCallback) local;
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
            if (code < TRANSACTION_onAiPaintPanelState || code > TRANSACTION_onForceStop) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            Bundle result = null;
            switch (code) {
                case TRANSACTION_onAiPaintPanelState:
                    onAiPaintPanelState(data.readString(), data.readInt(), data.readString());
                    break;
                case TRANSACTION_onAiPaintPanelStateEx:
                    onAiPaintPanelStateEx(data.readString(), data.readString(), data.readInt(), data.readString());
                    break;
                case TRANSACTION_onUserEvent:
                    result = onUserEvent(data.readString(), data.readString(), data.readBundle(getClass().getClassLoader()));
                    break;
                case TRANSACTION_onUserEventEx:
                    result = onUserEventEx(data.readString(), data.readString(), data.readString(),
                            data.readBundle(getClass().getClassLoader()));
                    break;
                default:
                    onForceStop();
                    break;
            }
            reply.writeNoException();
            if (code == TRANSACTION_onUserEvent || code == TRANSACTION_onUserEventEx) {
                reply.writeBundle(result);
            }
            return true;
        }

        private static final class Proxy implements IAiPaintPanelServiceCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Bundle call(int code, Parcel data, boolean hasResult) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return hasResult ? reply.readBundle(getClass().getClassLoader()) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private static Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void onAiPaintPanelState(String sceneName, int errorCode, String message) throws RemoteException {
                Parcel data = start();
                data.writeString(sceneName);
                data.writeInt(errorCode);
                data.writeString(message);
                call(TRANSACTION_onAiPaintPanelState, data, false);
            }

            @Override
            public void onAiPaintPanelStateEx(String requestId, String sceneName, int errorCode, String message)
                    throws RemoteException {
                Parcel data = start();
                data.writeString(requestId);
                data.writeString(sceneName);
                data.writeInt(errorCode);
                data.writeString(message);
                call(TRANSACTION_onAiPaintPanelStateEx, data, false);
            }

            @Override
            public Bundle onUserEvent(String sceneName, String event, Bundle extra) throws RemoteException {
                Parcel data = start();
                data.writeString(sceneName);
                data.writeString(event);
                data.writeBundle(extra);
                return call(TRANSACTION_onUserEvent, data, true);
            }

            @Override
            public Bundle onUserEventEx(String requestId, String sceneName, String event, Bundle extra)
                    throws RemoteException {
                Parcel data = start();
                data.writeString(requestId);
                data.writeString(sceneName);
                data.writeString(event);
                data.writeBundle(extra);
                return call(TRANSACTION_onUserEventEx, data, true);
            }

            @Override
            public void onForceStop() throws RemoteException {
                call(TRANSACTION_onForceStop, start(), false);
            }
        }
    }
}
