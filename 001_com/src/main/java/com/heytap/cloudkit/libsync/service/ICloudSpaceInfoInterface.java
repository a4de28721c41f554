/*
 * Declares a one-way Binder callback that delivers a single optional CloudSpaceInfo. Proxy
 * marshals it with a presence int and sends it through the remote binder. Stub unmarshals it and
 * calls the subclass's onResult. A fallback set once through setDefaultImpl receives calls that
 * transact did not deliver.
 */
package com.heytap.cloudkit.libsync.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICloudSpaceInfoInterface extends IInterface {
    void onResult(CloudSpaceInfo cloudSpaceInfo) throws RemoteException;

    public static abstract class Stub extends Binder implements ICloudSpaceInfoInterface {
        private static final String DESCRIPTOR = "com.heytap.cloudkit.libsync.service.ICloudSpaceInfoInterface";
        static final int TRANSACTION_onResult = 1;

        public static class Proxy implements ICloudSpaceInfoInterface {
            /**
             * Shared by every Proxy of this interface; read through getDefaultImpl.
             */
            public static ICloudSpaceInfoInterface sDefaultImpl;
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
             * Null is sent as a single 0, so the receiver gets onResult(null); non-null writes 1
             * followed by the object.
             */
            public void onResult(CloudSpaceInfo cloudSpaceInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (cloudSpaceInfo != null) {
                        data.writeInt(1);
                        cloudSpaceInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flag 1 sends one-way without a reply. A false return diverts the call to the
                    // registered fallback, if one is set.
                    if (!this.mRemote.transact(1, data, null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onResult(cloudSpaceInfo);
                    }
                } finally {
                    data.recycle();
                }
            }
        }

        public static ICloudSpaceInfoInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Throws on any call after a fallback is set; a null before that returns false.
         */
        public static boolean setDefaultImpl(ICloudSpaceInfoInterface impl) {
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
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A same-process object is returned directly; otherwise calls go through a new Proxy.
         */
        public static ICloudSpaceInfoInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof ICloudSpaceInfoInterface)) {
                return new Proxy(binder);
            }
            return (ICloudSpaceInfoInterface) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Only code 1 and the descriptor query are handled here; other codes fall through to
         * Binder.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            // A presence int of 0 yields onResult(null), so the receiver cannot tell a sent null
            // from a failure reported as null.
            onResult(data.readInt() != 0 ? CloudSpaceInfo.CREATOR.createFromParcel(data) : null);
            return true;
        }
    }

    /**
     * No-op implementation usable as the fallback.
     */
    public static class Default implements ICloudSpaceInfoInterface {
        public IBinder asBinder() {
            return null;
        }

        public void onResult(CloudSpaceInfo cloudSpaceInfo) {
        }
    }
}
