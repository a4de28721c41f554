/*
 * Binder plumbing for a one-method callback. Proxy packs state, type and an optional Bundle into a
 * parcel, sends it to the remote binder as code 1 and waits for the reply. Stub reads the same
 * fields back in the same order and calls the local implementation. asInterface decides whether a
 * caller gets the object itself or a Proxy around the binder.
 */
package com.oplus.summary;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Listener registered through IRetrySummaryBinder: told the state of an offline summary retry.
 */
public interface IRetrySummaryListener extends IInterface {
    /**
     * Both sides must use the same descriptor: Proxy writes it as the interface token, and Stub's
     * enforceInterface checks it.
     */
    String DESCRIPTOR = "com.oplus.summary.IRetrySummaryListener";

    void onRetrySummaryState(int state, int type, Bundle extra) throws RemoteException;

    public static abstract class Stub extends Binder implements IRetrySummaryListener {
        /**
         * Code 1 is Binder's first user transaction code, and Proxy and Stub must agree on it.
         */
        static final int TRANSACTION_onRetrySummaryState = 1;

        public Stub() {
            // Attaching the descriptor lets queryLocalInterface return this object to callers in
            // the same process.
            attachInterface(this, IRetrySummaryListener.DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder from this process gives the implementation itself, so
         * calls skip parceling. Any other binder gets a Proxy.
         */
        public static IRetrySummaryListener asInterface(IBinder iBind) {
            if (iBind == null) {
                return null;
            }
            IInterface queryLocalInterface = iBind.queryLocalInterface(IRetrySummaryListener.DESCRIPTOR);
            if (queryLocalInterface instanceof IRetrySummaryListener) {
                return (IRetrySummaryListener) queryLocalInterface;
            }
            return new Proxy(iBind);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // 1 to 16777215 is Binder's range of user transaction codes, and only those carry an
            // interface token. System codes such as INTERFACE_TRANSACTION are not checked.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(IRetrySummaryListener.DESCRIPTOR);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(IRetrySummaryListener.DESCRIPTOR);
                return true;
            } else if (code != TRANSACTION_onRetrySummaryState) {
                // Codes this interface does not know go to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            } else {
                int state = data.readInt();
                int type = data.readInt();
                // The read order must mirror Proxy's write order: state, type, then a flag. A
                // non-zero flag means a Bundle follows; 0 gives a null extra.
                Bundle extra = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                onRetrySummaryState(state, type, extra);
                // The reply carries no exception, so Proxy's readException returns normally.
                reply.writeNoException();
                return true;
            }
        }

        public static class Proxy implements IRetrySummaryListener {
            private IBinder mRemote;

            public Proxy(IBinder iBind) {
                this.mRemote = iBind;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * With flags 0 the call blocks until the remote side returns. readException rethrows
             * an exception that the remote side wrote into the reply.
             */
            public void onRetrySummaryState(int state, int type, Bundle extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IRetrySummaryListener.DESCRIPTOR);
                    data.writeInt(state);
                    data.writeInt(type);
                    if (extra != null) {
                        data.writeInt(1);
                        extra.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_onRetrySummaryState, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return IRetrySummaryListener.DESCRIPTOR;
            }
        }
    }
}
