/*
 * Defines a Binder interface with one call that carries a command string, a byte array and an
 * optional Bundle, and returns a boolean. Stub is the receiving side: onTransact unpacks calls
 * with code 1 and passes them to callback. Stub.asInterface gives callers either the in-process
 * object or a Proxy. Proxy writes the arguments into a Parcel and sends the transaction. If
 * transact reports false, it hands the call to the static default implementation, which can be set
 * only once.
 */
package com.oplus.interconnect.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IInterConnIpcCallback extends IInterface {
    boolean callback(String str, byte[] bArr, Bundle bundle) throws RemoteException;

    public static class Default implements IInterConnIpcCallback {
        @Override // com.oplus.interconnect.service.IInterConnIpcCallback
        public boolean callback(String command, byte[] data, Bundle result) {
            // The no-op fallback reports false for every command and ignores its arguments.
            return false;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }

    public static abstract class Stub extends Binder implements IInterConnIpcCallback {
        private static final String DESCRIPTOR = "com.oplus.interconnect.service.IInterConnIpcCallback";
        /**
         * Proxy.callback sends a literal 1 and onTransact tests a literal 1, so changing this
         * constant alone changes neither side.
         */
        public static final int TRANSACTION_callback = 1;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object when the
            // caller is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IInterConnIpcCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local match is returned as-is, so in-process calls skip parceling; any other
            // binder gets wrapped in a Proxy.
            if (iin == null || !(iin instanceof IInterConnIpcCallback)) {
                return new Proxy(obj);
            }
            return (IInterConnIpcCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements IInterConnIpcCallback {
            /**
             * This static is shared by all Proxy instances and is set through Stub.setDefaultImpl.
             */
            public static IInterConnIpcCallback sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.oplus.interconnect.service.IInterConnIpcCallback
            public boolean callback(String command, byte[] data, Bundle result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(command);
                    _data.writeByteArray(data);
                    // A 1/0 flag precedes the optional Bundle so onTransact knows whether to read
                    // one; a null Bundle writes 0 and arrives as null.
                    if (result != null) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (!this.mRemote.transact(1, _data, _reply, 0)) {
                        IInterConnIpcCallback iInterConnIpcCallback = Stub.getDefaultImpl();
                        if (iInterConnIpcCallback != null) {
                            return iInterConnIpcCallback.callback(command, data, result);
                        }
                    }
                    _reply.readException();
                    // Any nonzero int in the reply counts as true.
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    // Both parcels are recycled on every exit path, including the
                    // default-implementation return and a thrown RemoteException.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * A second call throws once any implementation is stored, even when impl is null. A null
         * impl with nothing stored returns false and changes nothing.
         */
        public static boolean setDefaultImpl(IInterConnIpcCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public static IInterConnIpcCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                // For this code the reply is only the descriptor string; all other unknown codes
                // go to Binder's default handling.
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            // Arguments are read in the order Proxy wrote them: string, byte array, presence flag,
            // then the Bundle if the flag is nonzero.
            boolean _result = callback(data.readString(), data.createByteArray(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
            reply.writeNoException();
            // True is written as 1 and false as 0, matching Proxy's nonzero check.
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
    }
}
