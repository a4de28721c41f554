/*
 * Binder interface for stream sync calls: four operations, each taking a package name, an int type
 * and a Map of parameters. Stub runs in the service and decodes each incoming transaction into a
 * call on its own execute methods. Proxy runs in the client and encodes each call into a
 * transaction. The write order in Proxy and the read order in Stub must match field for field.
 * When a transaction is not handled, Proxy falls back to a shared default implementation if one
 * was set. Default offers a stand-alone implementation that returns false or null.
 */
package com.heytap.cloud.sdk.stream;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface IStreamSyncRemoteAidl extends android.os.IInterface {

    /**
     * Proxy writes this string as the interface token and Stub checks it with enforceInterface. If
     * the two sides disagree, the call fails with a SecurityException.
     */
    String DESCRIPTOR = "com.heytap.cloud.sdk.stream.IStreamSyncRemoteAidl";

    boolean execute(String apkPackage, int type, Map param) throws RemoteException;

    /**
     * isSelf is sent as an int, 1 or 0, after the parameter map.
     */
    boolean execute2(String apkPackage, int type, Map param, boolean isSelf) throws RemoteException;

    /**
     * The service fills {@code rec}, which is sent back in the reply.
     */
    boolean execute3(String apkPackage, int type, Map param, Map rec) throws RemoteException;
    /**
     * The result may be null; it is sent as a presence flag followed by the Bundle only when the
     * flag is 1.
     */
    Bundle execute4(String apkPackage, int type, Map param) throws RemoteException;

    abstract class Stub extends Binder implements IStreamSyncRemoteAidl {

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION and must be identical in client and
         * service builds; reordering them would route calls to the wrong method.
         */
        static final int TRANSACTION_execute = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_execute2 = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_execute3 = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_execute4 = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface return it directly
            // to callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }
        /**
         * A null binder yields null. A binder living in this process is returned as itself, so
         * calls skip parceling. Any other binder is wrapped in a Proxy that sends transactions.
         */
        public static IStreamSyncRemoteAidl asInterface(IBinder binder) {
            if ((binder == null)) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (((localInterface != null) && (localInterface instanceof IStreamSyncRemoteAidl))) {
                return ((IStreamSyncRemoteAidl) localInterface);
            }
            return new Proxy(binder);
        }

        /**
         * May succeed only once: any call after a default is stored throws, even with null. A null
         * argument stores nothing and returns false.
         */
        public static boolean setDefaultImpl(IStreamSyncRemoteAidl impl) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IStreamSyncRemoteAidl getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's descriptor query so clients can verify which
                    // interface this binder implements.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_execute:
                    data.enforceInterface(DESCRIPTOR);
                    String pkg = data.readString();
                    int path = data.readInt();
                    // The Stub's own class loader is used to unparcel any custom value types
                    // stored in the map.
                    Map args = data.readHashMap(getClass().getClassLoader());
                    boolean _tmpResult = this.execute(pkg, path, args);
                    // The status must be written before the result because Proxy calls
                    // readException before reading the int.
                    reply.writeNoException();
                    reply.writeInt(_tmpResult ? 1 : 0);
                    return true;
                case TRANSACTION_execute2:
                    data.enforceInterface(DESCRIPTOR);
                    String pkg2 = data.readString();
                    int path2 = data.readInt();
                    Map args2 = data.readHashMap(getClass().getClassLoader());
                    boolean isSelf = data.readInt() != 0;
                    boolean _tmpResult2 = this.execute2(pkg2, path2, args2, isSelf);
                    reply.writeNoException();
                    reply.writeInt(_tmpResult2 ? 1 : 0);
                    return true;
                case TRANSACTION_execute3: {
                    data.enforceInterface(DESCRIPTOR);
                    String pkg3 = data.readString();
                    int path3 = data.readInt();
                    ClassLoader classLoader = getClass().getClassLoader();
                    Map args3 = data.readHashMap(classLoader);
                    // rec arrives from the client, may be changed by execute3 and is written back
                    // after the boolean. This lets the service's entries travel back to the
                    // caller.
                    Map rec = data.readHashMap(classLoader);
                    boolean _tmpResult3 = this.execute3(pkg3, path3, args3, rec);
                    reply.writeNoException();
                    reply.writeInt(_tmpResult3 ? 1 : 0);
                    reply.writeMap(rec);
                    return true;
                }
                case TRANSACTION_execute4: {
                    data.enforceInterface(DESCRIPTOR);
                    String pkg4 = data.readString();
                    int path4 = data.readInt();
                    ClassLoader cl = getClass().getClassLoader();
                    Map args4 = data.readHashMap(cl);
                    Bundle resultMap = this.execute4(pkg4, path4, args4);
                    reply.writeNoException();
                    // The first int tells Proxy whether a Bundle follows. The flag value 1 passed
                    // to writeToParcel marks it as a return value.
                    if (resultMap != null) {
                        reply.writeInt(1);
                        resultMap.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                default: {
                    // Unknown codes go to Binder's default handling, which returns false for codes
                    // it does not know.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client-side encoder. Each method obtains a request and a reply Parcel and recycles both
         * in finally, so they are released even when a RemoteException is thrown.
         */
        public static class Proxy implements IStreamSyncRemoteAidl {
            /**
             * Static and shared by every Proxy; set only through Stub.setDefaultImpl.
             */
            public static IStreamSyncRemoteAidl sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean execute(String pkg, int path, Map args) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    _data.writeInt(path);
                    _data.writeMap(args);
                    // transact returns false when the service did not handle the code. The call is
                    // then redirected to the default implementation if one exists; otherwise the
                    // reply is read as usual.
                    boolean isokay = mRemote.transact(Stub.TRANSACTION_execute, _data, _reply, 0);
                    if (!isokay) {
                        if (Stub.getDefaultImpl() != null) {
                            return Stub.getDefaultImpl().execute(pkg, path, args);
                        }
                    }
                    _reply.readException();
                    boolean r;
                    // Any nonzero int is true, matching the 1/0 encoding the Stub writes.
                    r = 0 != _reply.readInt();

                    return r;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean execute2(String pkg, int path, Map args, boolean isSelf) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean r;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    _data.writeInt(path);
                    _data.writeMap(args);
                    // Written last, after the map, because the Stub reads isSelf after the map.
                    _data.writeInt(isSelf ? 1 : 0);
                    boolean isokay = mRemote.transact(Stub.TRANSACTION_execute2, _data, _reply, 0);
                    if (!isokay) {
                        if (Stub.getDefaultImpl() != null) {
                            return Stub.getDefaultImpl().execute2(pkg, path, args, isSelf);
                        }
                    }
                    _reply.readException();
                    r = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return r;
            }

            @Override
            public boolean execute3(String pkg, int path, Map args, Map rec) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean r;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    _data.writeInt(path);
                    _data.writeMap(args);
                    // rec is sent in the request, so the service starts from the caller's current
                    // entries.
                    _data.writeMap(rec);
                    boolean isokay = mRemote.transact(Stub.TRANSACTION_execute3, _data, _reply, 0);
                    if (!isokay) {
                        if (Stub.getDefaultImpl() != null) {
                            return Stub.getDefaultImpl().execute3(pkg, path, args, rec);
                        }
                    }
                    _reply.readException();
                    r = 0 != _reply.readInt();
                    // The returned map is read into the rec passed by the caller, so it receives
                    // the service's values.
                    _reply.readMap(rec, getClass().getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return r;
            }

            @Override
            public Bundle execute4(String pkg, int path, Map args) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    _data.writeInt(path);
                    _data.writeMap(args);
                    boolean isokay = mRemote.transact(Stub.TRANSACTION_execute4, _data, _reply, 0);
                    if (!isokay) {
                        if (Stub.getDefaultImpl() != null) {
                            return Stub.getDefaultImpl().execute4(pkg, path, args);
                        }
                    }
                    _reply.readException();
                    Bundle r;
                    // A flag of 0 yields null; otherwise the Bundle is rebuilt from the rest of
                    // the reply.
                    if (_reply.readInt() != 0) {
                        r = Bundle.CREATOR.createFromParcel(_reply);
                    } else {
                        r = null;
                    }
                    return r;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation: every execute method returns false and execute4 returns null. asBinder
     * is null because no binder stands behind it. It can be passed to setDefaultImpl as a
     * fallback.
     */
    class Default implements IStreamSyncRemoteAidl {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public boolean execute(String packageName, int dataType, Map param) {
            return false;
        }

        @Override
        public boolean execute2(String packageName, int dataType, Map param, boolean isSelf) {
            return false;
        }

        @Override
        public boolean execute3(String packageName, int dataType, Map param, Map record) {
            return false;
        }

        @Override
        public Bundle execute4(String packageName, int dataType, Map param) {
            return null;
        }
    }
}
