// Stand-in for the OCR service's binder interface IDetEngine (outside SDK, not in the tree): the text detection engine.
package com.coloros.ocrservice;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.oplus.ocrservice.DetResult;

public interface IDetEngine extends IInterface {
    String DESCRIPTOR = "com.coloros.ocrservice.IDetEngine";

    DetResult predictImageBlocking(Bitmap bitmap) throws RemoteException;

    abstract class Stub extends Binder implements IDetEngine {
        static final int TRANSACTION_predictImageBlocking = FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDetEngine asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IDetEngine ? (IDetEngine) local : new Proxy(binder);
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
                case TRANSACTION_predictImageBlocking: {
                    data.enforceInterface(DESCRIPTOR);
                    Bitmap bitmap = data.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(data) : null;
                    DetResult result = predictImageBlocking(bitmap);
                    reply.writeNoException();
                    if (result != null) { reply.writeInt(1); result.writeToParcel(reply, 0); } else { reply.writeInt(0); }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements IDetEngine {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public DetResult predictImageBlocking(Bitmap bitmap) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bitmap != null) { data.writeInt(1); bitmap.writeToParcel(data, 0); } else { data.writeInt(0); }
                    remote.transact(TRANSACTION_predictImageBlocking, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? DetResult.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
