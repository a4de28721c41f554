/*
 * Defines a Binder IPC contract with a single call that asks a remote pool for another IBinder by
 * package name and a code string, passing a callback binder along with the request. Proxy writes
 * the token, the two strings and the callback in that order. Stub.onTransact reads them back in
 * the same order, calls the subclass's queryBinder and writes the returned binder into the reply,
 * which Proxy reads back as its result. Default returns null.
 */
package com.oplus.summary;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISummaryBinderPool extends IInterface {
    String DESCRIPTOR = "com.oplus.summary.ISummaryBinderPool";

    IBinder queryBinder(String packageName, String binderCode, ISummaryBinderPoolCallback callback) throws RemoteException;

    public static abstract class Stub extends Binder implements ISummaryBinderPool {
        static final int TRANSACTION_queryBinder = 1;

        public Stub() {
            attachInterface(this, ISummaryBinderPool.DESCRIPTOR);
        }

        public static ISummaryBinderPool asInterface(IBinder iBind) {
            if (iBind == null) {
                return null;
            }
            IInterface queryLocalInterface = iBind.queryLocalInterface(ISummaryBinderPool.DESCRIPTOR);
            if (queryLocalInterface != null && (queryLocalInterface instanceof ISummaryBinderPool)) {
                return (ISummaryBinderPool) queryLocalInterface;
            }
            return new Proxy(iBind);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only requests in the user call range carry the interface token, so only they are
            // checked against it.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(ISummaryBinderPool.DESCRIPTOR);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(ISummaryBinderPool.DESCRIPTOR);
                return true;
            } else if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // Java evaluates arguments left to right, so the first readString fills
                // packageName and the second fills binderCode, matching the write order in Proxy.
                // Reordering either side swaps the two values without any error.
                IBinder _result = queryBinder(data.readString(), data.readString(), com.oplus.summary.ISummaryBinderPoolCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                // A null result is written as a null binder and reaches the caller as null.
                reply.writeStrongBinder(_result);
                return true;
            }
        }

        public static class Proxy implements ISummaryBinderPool {
            private IBinder mRemote;

            public Proxy(IBinder iBind) {
                this.mRemote = iBind;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return ISummaryBinderPool.DESCRIPTOR;
            }

            public IBinder queryBinder(String packageName, String binderCode, ISummaryBinderPoolCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ISummaryBinderPool.DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeString(binderCode);
                    data.writeStrongInterface(callback);
                    this.mRemote.transact(TRANSACTION_queryBinder, data, reply, 0);
                    reply.readException();
                    // Returns a raw IBinder, which the caller has to wrap with the asInterface of
                    // the interface it expects.
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    public static class Default implements ISummaryBinderPool {
        public IBinder queryBinder(String packageName, String binderCode, ISummaryBinderPoolCallback callback) {
            return null;
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
