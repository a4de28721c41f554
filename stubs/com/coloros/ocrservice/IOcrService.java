// Stand-in for the OCR service's binder interface IOcrService (outside SDK, not in the tree): the OCR service that hands out the engines by name.
package com.coloros.ocrservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOcrService extends IInterface {
    String DESCRIPTOR = "com.coloros.ocrservice.IOcrService";

    IOcrEngine generateOcrEngine(String engineName) throws RemoteException;

    IClassifyEngine generateClassifyEngine(String engineName) throws RemoteException;

    IPaddleEngine generatePaddleEngine(String engineName) throws RemoteException;

    IDetEngine generateDetEnginge(String engineName) throws RemoteException;

    abstract class Stub extends Binder implements IOcrService {
        static final int TRANSACTION_generateOcrEngine = FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_generateClassifyEngine = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_generatePaddleEngine = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_generateDetEnginge = FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IOcrService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IOcrService ? (IOcrService) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_generateOcrEngine: {
                    data.enforceInterface(DESCRIPTOR);
                    String engineName = data.readString();
                    IOcrEngine result = generateOcrEngine(engineName);
                    reply.writeNoException();
                    reply.writeStrongBinder(result != null ? result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_generateClassifyEngine: {
                    data.enforceInterface(DESCRIPTOR);
                    String engineName = data.readString();
                    IClassifyEngine result = generateClassifyEngine(engineName);
                    reply.writeNoException();
                    reply.writeStrongBinder(result != null ? result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_generatePaddleEngine: {
                    data.enforceInterface(DESCRIPTOR);
                    String engineName = data.readString();
                    IPaddleEngine result = generatePaddleEngine(engineName);
                    reply.writeNoException();
                    reply.writeStrongBinder(result != null ? result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_generateDetEnginge: {
                    data.enforceInterface(DESCRIPTOR);
                    String engineName = data.readString();
                    IDetEngine result = generateDetEnginge(engineName);
                    reply.writeNoException();
                    reply.writeStrongBinder(result != null ? result.asBinder() : null);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements IOcrService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public IOcrEngine generateOcrEngine(String engineName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(engineName);
                    remote.transact(TRANSACTION_generateOcrEngine, data, reply, 0);
                    reply.readException();
                    return IOcrEngine.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IClassifyEngine generateClassifyEngine(String engineName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(engineName);
                    remote.transact(TRANSACTION_generateClassifyEngine, data, reply, 0);
                    reply.readException();
                    return IClassifyEngine.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IPaddleEngine generatePaddleEngine(String engineName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(engineName);
                    remote.transact(TRANSACTION_generatePaddleEngine, data, reply, 0);
                    reply.readException();
                    return IPaddleEngine.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IDetEngine generateDetEnginge(String engineName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(engineName);
                    remote.transact(TRANSACTION_generateDetEnginge, data, reply, 0);
                    reply.readException();
                    return IDetEngine.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
