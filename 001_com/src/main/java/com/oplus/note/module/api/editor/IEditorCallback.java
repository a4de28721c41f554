/*
 * Carries an onSave(Bitmap) callback across a Binder boundary. Stub.asInterface turns an IBinder
 * into an IEditorCallback: in the same process it returns the Stub itself, otherwise a Proxy that
 * writes the bitmap into a Parcel and sends transaction 1. On the receiving side, Stub.onTransact
 * checks the interface token, reads the bitmap back and calls the implementer's onSave. Default is
 * a no-op implementation with no binder.
 */
package com.oplus.note.module.api.editor;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IEditorCallback extends IInterface {

    /**
     * Proxy writes this interface token and Stub checks it, so both ends must use the same string
     * or enforceInterface rejects the call.
     */
    String DESCRIPTOR = "com.oplus.note.module.api.editor.IEditorCallback";

    void onSave(Bitmap bitmap);

    public static abstract class Stub extends Binder implements IEditorCallback {
        static final int TRANSACTION_onSave = 1;

        public static class Proxy implements IEditorCallback {
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void onSave(Bitmap bitmap) {
                try {
                    Parcel obtain = Parcel.obtain();
                    try {
                        obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                        if (bitmap != null) {
                            // A leading 1 or 0 says whether a bitmap follows, so a null bitmap
                            // crosses as just the 0 and arrives as null.
                            obtain.writeInt(1);
                            bitmap.writeToParcel(obtain, 0);
                        } else {
                            obtain.writeInt(0);
                        }
                        // Flag 1 makes the call one-way, so no reply Parcel is passed and this
                        // returns without waiting for the receiver's onSave to run.
                        this.mRemote.transact(1, obtain, null, 1);
                    } finally {
                        obtain.recycle();
                    }
                } catch (Throwable thrown) {
                    // A failure, including a RemoteException, keeps its own type when passed on
                    // through rethrow, even though onSave declares no checked exception.
                    throw rethrow(thrown);
                }
            }

            // Rethrows a checked exception without declaring it.
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it, so
            // same-process callers skip Parcel marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        public static IEditorCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IEditorCallback)) ? new Proxy(iBinder) : (IEditorCallback) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Bitmap bitmap = null;
            // Only codes from 1 to 16777215 have their interface token checked before dispatch.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }
            // Code 1598968902 is answered by writing the descriptor into reply, so a caller can
            // learn which interface this binder serves.
            if (code == 1598968902) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            } else {
                if (data.readInt() != 0) {
                    bitmap = Bitmap.CREATOR.createFromParcel(data);
                }
                onSave(bitmap);
                return true;
            }
        }
    }

    public static class Default implements IEditorCallback {
        public IBinder asBinder() {
            return null;
        }

        public void onSave(Bitmap bitmap) {
        }
    }
}
