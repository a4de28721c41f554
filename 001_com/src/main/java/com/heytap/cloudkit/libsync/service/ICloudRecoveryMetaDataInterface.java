/*
 * Declares a Binder callback contract with two one-way calls: onSuccess takes three strings, an
 * optional CloudDataType, a flag and two longs, and onError takes two strings with an optional
 * error and data type. Proxy turns each call into a Parcel and sends it through the remote
 * IBinder. Stub reads the Parcel back in the same field order and dispatches to the subclass's
 * method. asInterface chooses between a same-process object and a Proxy. When a transaction is not
 * delivered, a process-wide fallback registered once through setDefaultImpl receives the call
 * instead.
 */
package com.heytap.cloudkit.libsync.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public interface ICloudRecoveryMetaDataInterface extends IInterface {
    void onError(String first, String second, CloudKitError cloudKitError, CloudDataType cloudDataType) throws RemoteException;

    void onSuccess(String first, String second, String third, CloudDataType cloudDataType, boolean flag, long firstValue, long secondValue) throws RemoteException;

    public static abstract class Stub extends Binder implements ICloudRecoveryMetaDataInterface {
        /**
         * Interface token written first by Proxy and checked by enforceInterface in onTransact, so
         * sender and receiver must use the same string.
         */
        private static final String DESCRIPTOR = "com.heytap.cloudkit.libsync.service.ICloudRecoveryMetaDataInterface";
        /**
         * Proxy and onTransact use the literals 2 and 1 rather than these constants, so a
         * renumbering must change all three places.
         */
        static final int TRANSACTION_onError = 2;
        static final int TRANSACTION_onSuccess = 1;

        public static class Proxy implements ICloudRecoveryMetaDataInterface {
            /**
             * Static, so one fallback is shared by every Proxy and by getDefaultImpl.
             */
            public static ICloudRecoveryMetaDataInterface sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            /**
             * Each nullable Parcelable is preceded by a presence int, 1 or 0. A null error writes
             * just 0, the reader sees 0, skips createFromParcel and passes null.
             */
            public void onError(String first, String second, CloudKitError cloudKitError, CloudDataType cloudDataType) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(first);
                    data.writeString(second);
                    if (cloudKitError != null) {
                        data.writeInt(1);
                        cloudKitError.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (cloudDataType != null) {
                        data.writeInt(1);
                        cloudDataType.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flag 1 makes the call one-way, so there is no reply Parcel and the caller
                    // does not wait. If transact returns false and a fallback is registered, the
                    // same arguments go to it locally.
                    if (!this.mRemote.transact(2, data, null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onError(first, second, cloudKitError, cloudDataType);
                    }
                } finally {
                    // Recycling in finally returns the Parcel to the pool even when transact
                    // throws.
                    data.recycle();
                }
            }

            /**
             * Write order is three strings, presence int plus CloudDataType, the flag as an int,
             * then two longs; onTransact must read in exactly this order.
             */
            public void onSuccess(String first, String second, String third, CloudDataType cloudDataType, boolean flag, long firstValue, long secondValue) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(first);
                    data.writeString(second);
                    data.writeString(third);
                    if (cloudDataType != null) {
                        data.writeInt(1);
                        cloudDataType.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(flag ? 1 : 0);
                    data.writeLong(firstValue);
                    data.writeLong(secondValue);
                    if (!this.mRemote.transact(1, data, null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSuccess(first, second, third, cloudDataType, flag, firstValue, secondValue);
                    }
                } finally {
                    data.recycle();
                }
            }
        }

        public static ICloudRecoveryMetaDataInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * One-shot registration: once a fallback is set, any later call throws, even with null. A
         * null argument before that returns false and leaves nothing set.
         */
        public static boolean setDefaultImpl(ICloudRecoveryMetaDataInterface impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in the same process
            // returns it instead of a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null binder gives null. A matching local object is returned as is, so calls skip
         * parceling. Anything else is wrapped in a new Proxy.
         */
        public static ICloudRecoveryMetaDataInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof ICloudRecoveryMetaDataInterface)) {
                return new Proxy(binder);
            }
            return (ICloudRecoveryMetaDataInterface) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Code 1 goes to onSuccess and 2 to onError, and 1598968902 answers with the descriptor
         * string. Every other code goes to Binder's own handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                if (code != 2) {
                    if (code != 1598968902) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                data.enforceInterface(DESCRIPTOR);
                // Java evaluates arguments left to right, so the reads happen in the order Proxy
                // wrote them; each presence int decides whether the next object is read.
                onError(data.readString(), data.readString(), data.readInt() != 0 ? CloudKitError.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? CloudDataType.CREATOR.createFromParcel(data) : null);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            // The flag comes back as readInt() != 0, matching the 1/0 written by Proxy.
            onSuccess(data.readString(), data.readString(), data.readString(), data.readInt() != 0 ? CloudDataType.CREATOR.createFromParcel(data) : null, data.readInt() != 0, data.readLong(), data.readLong());
            return true;
        }
    }

    /**
     * No-op implementation with a null binder, usable as the registered fallback.
     */
    public static class Default implements ICloudRecoveryMetaDataInterface {
        public IBinder asBinder() {
            return null;
        }

        public void onError(String first, String second, CloudKitError cloudKitError, CloudDataType cloudDataType) {
        }

        public void onSuccess(String first, String second, String third, CloudDataType cloudDataType, boolean flag, long firstValue, long secondValue) {
        }
    }
}
