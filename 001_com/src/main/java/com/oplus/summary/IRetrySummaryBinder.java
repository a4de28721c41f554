/*
 * Defines a Binder IPC contract for starting and stopping a retry-summary operation and for adding
 * or removing listeners. Stub is the receiving side and Proxy is the calling side. A caller wraps
 * an IBinder with Stub.asInterface, which gives back the local object when it lives in the same
 * process and a Proxy otherwise. Each Proxy method writes the interface token and its arguments
 * into a Parcel, sends them under a fixed transaction code and reads back any exception and
 * result. On the receiving side, onTransact checks the token, decodes the arguments in the same
 * order, calls the method a subclass implements and writes the reply.
 */
package com.oplus.summary;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRetrySummaryBinder extends IInterface {
    /**
     * Interface token written at the start of every request and checked by onTransact; both ends
     * must use the same string or enforceInterface rejects the call.
     */
    String DESCRIPTOR = "com.oplus.summary.IRetrySummaryBinder";

    int getApiVersion() throws RemoteException;

    void registerSummaryListener(IRetrySummaryListener listener) throws RemoteException;

    void startRetrySummary(Bundle bundle) throws RemoteException;

    /**
     * Declares no RemoteException, so its Proxy rethrows transport failures unchecked through
     * sneakyThrow; the same holds for unRegisterSummaryListener.
     */
    void stopRetrySummary();

    void unRegisterSummaryListener(IRetrySummaryListener listener);

    public static abstract class Stub extends Binder implements IRetrySummaryBinder {
        /**
         * These codes are the wire contract: Proxy and onTransact must map each method to the same
         * number, or a call runs the wrong method. They do not follow declaration order:
         * startRetrySummary is 2 and registerSummaryListener is 4.
         */
        static final int TRANSACTION_getApiVersion = 1;
        static final int TRANSACTION_registerSummaryListener = 4;
        static final int TRANSACTION_startRetrySummary = 2;
        static final int TRANSACTION_stopRetrySummary = 3;
        static final int TRANSACTION_unRegisterSummaryListener = 5;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface finds it for
            // callers in the same process.
            attachInterface(this, IRetrySummaryBinder.DESCRIPTOR);
        }

        public static IRetrySummaryBinder asInterface(IBinder iBind) {
            if (iBind == null) {
                return null;
            }
            IInterface queryLocalInterface = iBind.queryLocalInterface(IRetrySummaryBinder.DESCRIPTOR);
            // A match means the binder lives in this process, so calls go straight to the object
            // with no parceling.
            if (queryLocalInterface != null && (queryLocalInterface instanceof IRetrySummaryBinder)) {
                return (IRetrySummaryBinder) queryLocalInterface;
            }
            return new Proxy(iBind);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Bundle bundle = null;
            // 1 through 16777215 (IBinder.LAST_CALL_TRANSACTION) is the user call range, and only
            // those requests carry the interface token. System codes such as INTERFACE_TRANSACTION
            // are answered without the check.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(IRetrySummaryBinder.DESCRIPTOR);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(IRetrySummaryBinder.DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_getApiVersion /*1*/:
                    int _result = getApiVersion();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    break;
                case TRANSACTION_startRetrySummary /*2*/:
                    // A leading int encodes null: 0 means the caller passed no Bundle and the
                    // method gets null, while any other value means a Bundle follows. For example,
                    // Proxy.startRetrySummary(null) writes only the 0.
                    if (data.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    }
                    startRetrySummary(bundle);
                    reply.writeNoException();
                    break;
                case TRANSACTION_stopRetrySummary /*3*/:
                    stopRetrySummary();
                    reply.writeNoException();
                    break;
                case TRANSACTION_registerSummaryListener /*4*/:
                    // asInterface turns the received binder into a Proxy for a listener in another
                    // process, the listener object itself for one in this process, or null if the
                    // caller sent a null binder.
                    registerSummaryListener(com.oplus.summary.IRetrySummaryListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_unRegisterSummaryListener /*5*/:
                    unRegisterSummaryListener(com.oplus.summary.IRetrySummaryListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                default:
                    // Codes not handled above go to Binder's default handling, which returns false
                    // for codes it does not know.
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }

        public static class Proxy implements IRetrySummaryBinder {
            /**
             * The remote binder that every call is sent through; asBinder returns it so the proxy
             * can be passed on.
             */
            private IBinder mRemote;

            public Proxy(IBinder iBind) {
                this.mRemote = iBind;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IRetrySummaryBinder.DESCRIPTOR;
            }

            public int getApiVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IRetrySummaryBinder.DESCRIPTOR);
                    // Flags 0 make the call synchronous, so it blocks until the remote side
                    // replies. readException then rethrows any exception the remote wrote before
                    // the int is read.
                    this.mRemote.transact(TRANSACTION_getApiVersion, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // Recycling in finally hands both Parcels back to the pool even when transact
                    // or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public void startRetrySummary(Bundle extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IRetrySummaryBinder.DESCRIPTOR);
                    // The 1/0 marker must match what onTransact reads before it decides whether to
                    // unparcel a Bundle.
                    if (extra != null) {
                        data.writeInt(1);
                        extra.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_startRetrySummary, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void stopRetrySummary() {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(IRetrySummaryBinder.DESCRIPTOR);
                        this.mRemote.transact(TRANSACTION_stopRetrySummary, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable t) {
                    // The method signature has no checked exceptions, so a RemoteException from
                    // transact or readException is rethrown unchanged instead of being wrapped.
                    throw sneakyThrow(t);
                }
            }

            public void registerSummaryListener(IRetrySummaryListener callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IRetrySummaryBinder.DESCRIPTOR);
                    // Writes the listener's binder, or a null binder when callback is null; the
                    // receiving side turns it back into a listener with asInterface.
                    data.writeStrongInterface(callback);
                    this.mRemote.transact(TRANSACTION_registerSummaryListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void unRegisterSummaryListener(IRetrySummaryListener callback) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(IRetrySummaryBinder.DESCRIPTOR);
                        data.writeStrongInterface(callback);
                        this.mRemote.transact(TRANSACTION_unRegisterSummaryListener, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }

            // Rethrows checked exceptions (e.g. RemoteException) from methods that don't declare them.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                // Erasure makes the cast to T a no-op at runtime, so the original throwable is
                // thrown as is. The RuntimeException return type only lets callers write throw
                // sneakyThrow(t) so the compiler treats that branch as ending there.
                throw (T) thrown;
            }
        }
    }

    /**
     * No-op implementation: getApiVersion reports 0, and asBinder returns null, so there is no
     * binder to pass to another process.
     */
    public static class Default implements IRetrySummaryBinder {
        public int getApiVersion() {
            return 0;
        }

        public void startRetrySummary(Bundle bundle) {
        }

        public void stopRetrySummary() {
        }

        public void registerSummaryListener(IRetrySummaryListener listener) {
        }

        public void unRegisterSummaryListener(IRetrySummaryListener listener) {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
