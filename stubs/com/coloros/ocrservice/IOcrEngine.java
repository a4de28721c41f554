// Stand-in for the OCR service's binder interface IOcrEngine (outside SDK, not in the tree): the OCR engine: reads the text of a bitmap and answers through an observer.
package com.coloros.ocrservice;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOcrEngine extends IInterface {
    String DESCRIPTOR = "com.coloros.ocrservice.IOcrEngine";

    void ocr(Bitmap bitmap, int mode, boolean priority, IOcrObserver observer) throws RemoteException;

    void ocrWithPriority(Bitmap bitmap, int mode, boolean priority, IOcrObserver observer) throws RemoteException;

    abstract class Stub extends Binder implements IOcrEngine {
        static final int TRANSACTION_ocr = FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_ocrWithPriority = FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IOcrEngine asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IOcrEngine ? (IOcrEngine) local : new Proxy(binder);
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
                case TRANSACTION_ocr: {
                    data.enforceInterface(DESCRIPTOR);
                    Bitmap bitmap = data.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(data) : null;
                    int mode = data.readInt();
                    boolean priority = data.readInt() != 0;
                    IOcrObserver observer = IOcrObserver.Stub.asInterface(data.readStrongBinder());
                    ocr(bitmap, mode, priority, observer);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_ocrWithPriority: {
                    data.enforceInterface(DESCRIPTOR);
                    Bitmap bitmap = data.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(data) : null;
                    int mode = data.readInt();
                    boolean priority = data.readInt() != 0;
                    IOcrObserver observer = IOcrObserver.Stub.asInterface(data.readStrongBinder());
                    ocrWithPriority(bitmap, mode, priority, observer);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements IOcrEngine {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void ocr(Bitmap bitmap, int mode, boolean priority, IOcrObserver observer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bitmap != null) { data.writeInt(1); bitmap.writeToParcel(data, 0); } else { data.writeInt(0); }
                    data.writeInt(mode);
                    data.writeInt(priority ? 1 : 0);
                    data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    remote.transact(TRANSACTION_ocr, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void ocrWithPriority(Bitmap bitmap, int mode, boolean priority, IOcrObserver observer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bitmap != null) { data.writeInt(1); bitmap.writeToParcel(data, 0); } else { data.writeInt(0); }
                    data.writeInt(mode);
                    data.writeInt(priority ? 1 : 0);
                    data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    remote.transact(TRANSACTION_ocrWithPriority, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
