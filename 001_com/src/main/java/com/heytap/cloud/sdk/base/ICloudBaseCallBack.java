/*
 * Binder interface for a callback that carries one Map. Proxy.cloudServiceCallBack writes the
 * interface token and the map into a Parcel and sends transaction 1. Stub.onTransact checks the
 * token, reads the map back as a HashMap and calls the implementation. asInterface chooses between
 * the local Stub and a Proxy, and a process-wide default implementation can stand in when the
 * remote side does not handle the transaction.
 */
package com.heytap.cloud.sdk.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface ICloudBaseCallBack extends IInterface {
    String DESCRIPTOR = "com.heytap.cloud.sdk.base.ICloudBaseCallBack";

    public static abstract class Stub extends Binder implements ICloudBaseCallBack {
        /**
         * Code 1 is what Proxy sends and what onTransact handles, so the two must stay in step.
         */
        static final int TRANSACTION_cloudServiceCallBack = 1;

        public static class Proxy implements ICloudBaseCallBack {
            public static ICloudBaseCallBack sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return ICloudBaseCallBack.DESCRIPTOR;
            }

            public void cloudServiceCallBack(Map response) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(ICloudBaseCallBack.DESCRIPTOR);
                    _data.writeMap(response);
                    // Flag 0 makes the call synchronous. If transact returns false and a default
                    // implementation is set, the call goes to that implementation instead.
                    // Otherwise readException rethrows any exception the remote side wrote into
                    // the reply.
                    if (this.mRemote.transact(1, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().cloudServiceCallBack(response);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, ICloudBaseCallBack.DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. For a binder in the same process the Stub itself comes
         * back, so calls skip parceling.
         */
        public static ICloudBaseCallBack asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(ICloudBaseCallBack.DESCRIPTOR);
            if (iInterface == null || !(iInterface instanceof ICloudBaseCallBack)) {
                return new Proxy(iBinder);
            }
            return (ICloudBaseCallBack) iInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface(ICloudBaseCallBack.DESCRIPTOR);
                    // The Stub's class loader is used so that map values of app-defined Parcelable
                    // types can be unparceled.
                    cloudServiceCallBack(data.readHashMap(getClass().getClassLoader()));
                    reply.writeNoException();
                    return true;
                // Answers the framework's descriptor query with the same string that
                // writeInterfaceToken and enforceInterface use.
                case INTERFACE_TRANSACTION:
                    reply.writeString(ICloudBaseCallBack.DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * May be set only once. Any call after a successful one throws, and a null argument
         * returns false and leaves the default unset.
         */
        public static boolean setDefaultImpl(ICloudBaseCallBack impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public static ICloudBaseCallBack getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Does nothing and has no binder, so it can be used wherever a callback object is required but
     * no response is needed.
     */
    public static class Default implements ICloudBaseCallBack {
        public IBinder asBinder() {
            return null;
        }

        public void cloudServiceCallBack(Map map) {
        }
    }

    void cloudServiceCallBack(Map map) throws RemoteException;
}
