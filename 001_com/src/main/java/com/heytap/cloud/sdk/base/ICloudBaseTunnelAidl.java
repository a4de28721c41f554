/*
 * Binder interface for the cloud tunnel service, with three calls that each send a package name,
 * an action code and a request map. execute returns a boolean. execute1 also sends a response map
 * that the service fills and the proxy reads back. execute2 also sends an ICloudBaseCallBack
 * binder through which the service answers later. Proxy writes the arguments in a fixed order,
 * Stub.onTransact reads them in that same order, and asInterface picks between the two.
 */
package com.heytap.cloud.sdk.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface ICloudBaseTunnelAidl extends IInterface {
    String DESCRIPTOR = "com.heytap.cloud.sdk.base.ICloudBaseTunnelAidl";

    public static abstract class Stub extends Binder implements ICloudBaseTunnelAidl {
        /**
         * Transaction codes 1, 2 and 3 pair each Proxy method with its case in onTransact.
         */
        static final int TRANSACTION_execute = 1;
        static final int TRANSACTION_execute1 = 2;
        static final int TRANSACTION_execute2 = 3;

        public static class Proxy implements ICloudBaseTunnelAidl {
            public static ICloudBaseTunnelAidl sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return ICloudBaseTunnelAidl.DESCRIPTOR;
            }

            /**
             * Sends the package name, the action code and then the map. The reply holds an
             * exception marker followed by an int, and any non-zero value means true.
             */
            public boolean execute(String pkgName, int actionType, Map request) throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(ICloudBaseTunnelAidl.DESCRIPTOR);
                    _data.writeString(pkgName);
                    _data.writeInt(actionType);
                    _data.writeMap(request);
                    // Falls back to the default implementation only when transact returns false
                    // and one has been set. With no default set, the reply is read as usual.
                    if (this.mRemote.transact(1, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        if (_reply.readInt() != 0) {
                            _result = true;
                        }
                    } else {
                        _result = Stub.getDefaultImpl().execute(pkgName, actionType, request);
                        return _result;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean execute1(String pkgName, int actionType, Map request, Map response) throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(ICloudBaseTunnelAidl.DESCRIPTOR);
                    _data.writeString(pkgName);
                    _data.writeInt(actionType);
                    _data.writeMap(request);
                    _data.writeMap(response);
                    // The response map travels to the service here and is written back after the
                    // call, so changes the service makes reach the caller's map.
                    if (this.mRemote.transact(2, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        if (_reply.readInt() != 0) {
                            _result = true;
                        }
                        // The returned response map is read into the caller's response map.
                        _reply.readMap(response, getClass().getClassLoader());
                    } else {
                        _result = Stub.getDefaultImpl().execute1(pkgName, actionType, request, response);
                        return _result;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean execute2(String pkgName, int actionType, Map request, ICloudBaseCallBack iCloudBaseCallBack) throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(ICloudBaseTunnelAidl.DESCRIPTOR);
                    _data.writeString(pkgName);
                    _data.writeInt(actionType);
                    _data.writeMap(request);
                    // A null callback is sent as a null binder, and the service side then receives
                    // a null callback.
                    _data.writeStrongBinder(iCloudBaseCallBack != null ? iCloudBaseCallBack.asBinder() : null);
                    if (this.mRemote.transact(3, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        if (_reply.readInt() != 0) {
                            _result = true;
                        }
                    } else {
                        _result = Stub.getDefaultImpl().execute2(pkgName, actionType, request, iCloudBaseCallBack);
                        return _result;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public Stub() {
            attachInterface(this, ICloudBaseTunnelAidl.DESCRIPTOR);
        }

        public static ICloudBaseTunnelAidl asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(ICloudBaseTunnelAidl.DESCRIPTOR);
            if (iInterface == null || !(iInterface instanceof ICloudBaseTunnelAidl)) {
                return new Proxy(iBinder);
            }
            return (ICloudBaseTunnelAidl) iInterface;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Starts false and is set only when the called method returns true; each case writes
            // it as 1 or 0.
            boolean _arg0 = false;
            switch (code) {
                case 1:
                    data.enforceInterface(ICloudBaseTunnelAidl.DESCRIPTOR);
                    // Arguments are read as a string, an int and then a map, mirroring the Proxy's
                    // write order; any mismatch would misread the parcel.
                    boolean _result = execute(data.readString(), data.readInt(), data.readHashMap(getClass().getClassLoader()));
                    reply.writeNoException();
                    if (_result) {
                        _arg0 = true;
                    }
                    reply.writeInt(_arg0 ? 1 : 0);
                    return true;
                case TRANSACTION_execute1 /*2*/:
                    data.enforceInterface(ICloudBaseTunnelAidl.DESCRIPTOR);
                    String _arg02 = data.readString();
                    int _arg1 = data.readInt();
                    ClassLoader classLoader = getClass().getClassLoader();
                    Map _arg2 = data.readHashMap(classLoader);
                    // Both maps use the Stub's class loader. The second map is passed to execute1
                    // and then written back at the end of the reply.
                    Map _arg3 = data.readHashMap(classLoader);
                    boolean _result2 = execute1(_arg02, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    if (_result2) {
                        _arg0 = true;
                    }
                    reply.writeInt(_arg0 ? 1 : 0);
                    reply.writeMap(_arg3);
                    return true;
                case TRANSACTION_execute2 /*3*/:
                    data.enforceInterface(ICloudBaseTunnelAidl.DESCRIPTOR);
                    // The callback binder is wrapped by ICloudBaseCallBack.Stub.asInterface, so a
                    // same-process callback is called directly and a remote one through its Proxy.
                    boolean _result3 = execute2(data.readString(), data.readInt(), data.readHashMap(getClass().getClassLoader()), com.heytap.cloud.sdk.base.ICloudBaseCallBack.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    if (_result3) {
                        _arg0 = true;
                    }
                    reply.writeInt(_arg0 ? 1 : 0);
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(ICloudBaseTunnelAidl.DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * May be set only once. Any call after a successful one throws, and a null argument
         * returns false.
         */
        public static boolean setDefaultImpl(ICloudBaseTunnelAidl impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public static ICloudBaseTunnelAidl getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Returns false from all three calls and has no binder.
     */
    public static class Default implements ICloudBaseTunnelAidl {
        public IBinder asBinder() {
            return null;
        }

        public boolean execute(String str, int i, Map map) {
            return false;
        }

        public boolean execute1(String str, int i, Map map, Map map2) {
            return false;
        }

        public boolean execute2(String str, int i, Map map, ICloudBaseCallBack iCloudBaseCallBack) {
            return false;
        }
    }

    boolean execute(String str, int i, Map map) throws RemoteException;

    boolean execute1(String str, int i, Map map, Map map2) throws RemoteException;

    boolean execute2(String str, int i, Map map, ICloudBaseCallBack iCloudBaseCallBack) throws RemoteException;
}
