/*
 * Binder interface for a bitmap held in another process, with calls to read it, to ask whether it
 * was recycled and to recycle it. Stub is the serving side and turns incoming transaction codes
 * into calls on its own methods. Proxy is the calling side and packs each call into a parcel sent
 * over the binder. Both sides must agree on the descriptor, on codes 1, 2 and 3, and on the reply
 * layout: exception header, then an int flag, then any payload. Default does nothing.
 */
package com.oplus.screenshot.save.remote;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteBitmap extends IInterface {
    /**
     * Interface token written first in every proxy request and checked by the stub, so both
     * processes must use the same string.
     */
    public static final String DESCRIPTOR = "com.oplus.screenshot.save.remote.IRemoteBitmap";

    Bitmap getBitmap() throws RemoteException;

    boolean isRecycled() throws RemoteException;

    void recycle() throws RemoteException;

    /**
     * Inert implementation: no binder, a null bitmap, never recycled, and recycle does nothing.
     */
    public static class Default implements IRemoteBitmap {
        public Default() {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.oplus.screenshot.save.remote.IRemoteBitmap
        public Bitmap getBitmap() {
            return null;
        }

        @Override // com.oplus.screenshot.save.remote.IRemoteBitmap
        public boolean isRecycled() {
            return false;
        }

        @Override // com.oplus.screenshot.save.remote.IRemoteBitmap
        public void recycle() {
        }
    }

    public static abstract class Stub extends Binder implements IRemoteBitmap {
        /**
         * Codes are not in method order (recycle is 2, isRecycled is 3), and Proxy uses the same
         * numbers as literals.
         */
        static final int TRANSACTION_getBitmap = 1;
        static final int TRANSACTION_isRecycled = 3;
        static final int TRANSACTION_recycle = 2;

        public static class Proxy implements IRemoteBitmap {
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override // com.oplus.screenshot.save.remote.IRemoteBitmap
            public Bitmap getBitmap() throws RemoteException {
                Bitmap bitmap;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IRemoteBitmap.DESCRIPTOR);
                    this.mRemote.transact(1, obtain, obtain2, 0);
                    // Rethrows any exception the stub wrote into the reply before the payload is
                    // read.
                    obtain2.readException();
                    // An int of 0 marks a null bitmap; any other value means a bitmap follows.
                    if (obtain2.readInt() != 0) {
                        bitmap = Bitmap.CREATOR.createFromParcel(obtain2);
                    } else {
                        bitmap = null;
                    }
                    return bitmap;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return IRemoteBitmap.DESCRIPTOR;
            }

            @Override // com.oplus.screenshot.save.remote.IRemoteBitmap
            public boolean isRecycled() throws RemoteException {
                boolean z;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IRemoteBitmap.DESCRIPTOR);
                    this.mRemote.transact(3, obtain, obtain2, 0);
                    obtain2.readException();
                    // Nonzero means recycled, matching the stub writing 1 for true and 0 for
                    // false.
                    if (obtain2.readInt() != 0) {
                        z = true;
                    } else {
                        z = false;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.oplus.screenshot.save.remote.IRemoteBitmap
            public void recycle() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IRemoteBitmap.DESCRIPTOR);
                    this.mRemote.transact(2, obtain, obtain2, 0);
                    // The reply carries only the exception header, which is still read so that
                    // remote failures surface here.
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        public Stub() {
            // Registers this object under the descriptor so that asInterface in the same process
            // finds it without a proxy.
            attachInterface(this, IRemoteBitmap.DESCRIPTOR);
        }

        public static IRemoteBitmap asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(IRemoteBitmap.DESCRIPTOR);
            // A local object of this type is returned directly; anything else is wrapped in a
            // Proxy, and a null binder gives null.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IRemoteBitmap)) {
                return new Proxy(iBinder);
            }
            return (IRemoteBitmap) queryLocalInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Only codes 1 through 16777215 have the caller's interface token checked, and the
            // descriptor query code below lies outside that range.
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface(IRemoteBitmap.DESCRIPTOR);
            }
            // This code is answered with the descriptor string alone, with no exception header.
            if (i == 1598968902) {
                parcel2.writeString(IRemoteBitmap.DESCRIPTOR);
                return true;
            }
            if (i == 1) {
                Bitmap bitmap = getBitmap();
                parcel2.writeNoException();
                if (bitmap != null) {
                    parcel2.writeInt(1);
                    // Flag 1 is the Parcelable write flag for return values.
                    bitmap.writeToParcel(parcel2, 1);
                } else {
                    parcel2.writeInt(0);
                }
                return true;
            } else if (i == 2) {
                recycle();
                parcel2.writeNoException();
                return true;
            } else if (i != 3) {
                // Unknown codes fall through to Binder's own handling.
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                boolean isRecycled = isRecycled();
                parcel2.writeNoException();
                parcel2.writeInt(isRecycled ? 1 : 0);
                return true;
            }
        }
    }
}
