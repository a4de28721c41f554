// Stand-in for the OCR service's binder interface IClassifyEngine (outside SDK, not in the tree): the image classification engine.
package com.coloros.ocrservice;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.oplus.ocrservice.ClassifyLabel;

public interface IClassifyEngine extends IInterface {
    String DESCRIPTOR = "com.coloros.ocrservice.IClassifyEngine";

    ClassifyLabel[] classifyImageBlocking(Bitmap bitmap) throws RemoteException;

    abstract class Stub extends Binder implements IClassifyEngine {
        static final int TRANSACTION_classifyImageBlocking = FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IClassifyEngine asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IClassifyEngine ? (IClassifyEngine) local : new Proxy(binder);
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
                case TRANSACTION_classifyImageBlocking: {
                    data.enforceInterface(DESCRIPTOR);
                    Bitmap bitmap = data.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(data) : null;
                    ClassifyLabel[] result = classifyImageBlocking(bitmap);
                    reply.writeNoException();
                    reply.writeTypedArray(result, 0);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements IClassifyEngine {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public ClassifyLabel[] classifyImageBlocking(Bitmap bitmap) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bitmap != null) { data.writeInt(1); bitmap.writeToParcel(data, 0); } else { data.writeInt(0); }
                    remote.transact(TRANSACTION_classifyImageBlocking, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArray(ClassifyLabel.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
