/*
 * Defines a Binder IPC contract for a single notification without arguments, which is passed as
 * the callback argument of ISummaryBinderPool.queryBinder. The sender's Proxy writes only the
 * interface token and sends code 1. Stub.onTransact checks the token, runs the receiver's callback
 * and writes an empty success reply. The sender's readException then rethrows any exception the
 * reply carries. Default does nothing.
 */
package com.oplus.summary;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISummaryBinderPoolCallback extends IInterface {
    String DESCRIPTOR = "com.oplus.summary.ISummaryBinderPoolCallback";

    void callback() throws RemoteException;

    public static abstract class Stub extends Binder implements ISummaryBinderPoolCallback {
        static final int TRANSACTION_callback = 1;

        public Stub() {
            attachInterface(this, ISummaryBinderPoolCallback.DESCRIPTOR);
        }

        public static ISummaryBinderPoolCallback asInterface(IBinder iBind) {
            if (iBind == null) {
                return null;
            }
            IInterface queryLocalInterface = iBind.queryLocalInterface(ISummaryBinderPoolCallback.DESCRIPTOR);
            if (queryLocalInterface != null && (queryLocalInterface instanceof ISummaryBinderPoolCallback)) {
                return (ISummaryBinderPoolCallback) queryLocalInterface;
            }
            return new Proxy(iBind);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Checks the token only for codes in the user call range, so the descriptor query
            // passes without it.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(ISummaryBinderPoolCallback.DESCRIPTOR);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(ISummaryBinderPoolCallback.DESCRIPTOR);
                return true;
            } else if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // Runs on the receiver's binder thread, not on its main thread.
                callback();
                reply.writeNoException();
                return true;
            }
        }

        public static class Proxy implements ISummaryBinderPoolCallback {
            private IBinder mRemote;

            public Proxy(IBinder iBind) {
                this.mRemote = iBind;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void callback() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ISummaryBinderPoolCallback.DESCRIPTOR);
                    // Flags 0 rather than FLAG_ONEWAY, so the sender blocks until the receiver's
                    // callback returns.
                    this.mRemote.transact(TRANSACTION_callback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return ISummaryBinderPoolCallback.DESCRIPTOR;
            }
        }
    }

    /**
     * No-op implementation whose asBinder returns null, so it cannot be sent to another process.
     */
    public static class Default implements ISummaryBinderPoolCallback {
        public void callback() {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
