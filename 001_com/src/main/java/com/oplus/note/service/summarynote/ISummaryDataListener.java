/*
 * Defines a one-method Binder callback that pushes a note's summary data and a status code to a
 * listener, possibly in another process. Stub.asInterface returns the local object for a
 * same-process binder and otherwise wraps the binder in Proxy. Proxy writes the token, note id,
 * data string and status, then blocks until the remote Stub.onTransact reads them in the same
 * order, invokes onSummaryDataUpdate and writes an empty success reply. Default ignores every
 * update.
 */
package com.oplus.note.service.summarynote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISummaryDataListener extends IInterface {
    String DESCRIPTOR = "com.oplus.note.service.summarynote.ISummaryDataListener";

    /**
     * There is no return value, yet the call is two-way, so the caller waits until the listener
     * finishes handling the update.
     */
    void onSummaryDataUpdate(String noteId, String data, int status) throws RemoteException;

    public static abstract class Stub extends Binder implements ISummaryDataListener {
        static final int TRANSACTION_onSummaryDataUpdate = 1;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object to
            // same-process callers.
            attachInterface(this, "com.oplus.note.service.summarynote.ISummaryDataListener");
        }

        public static ISummaryDataListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.oplus.note.service.summarynote.ISummaryDataListener");
            // A binder with no matching local interface is remote, so calls on it go through a
            // Proxy.
            if (localInterface == null || !(localInterface instanceof ISummaryDataListener)) {
                return new Proxy(binder);
            }
            return (ISummaryDataListener) localInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user call codes, 1 through 16777215, must carry the matching interface token;
            // system codes skip the check.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.oplus.note.service.summarynote.ISummaryDataListener");
            }
            // INTERFACE_TRANSACTION: reply with the interface descriptor
            if (code == 1598968902) {
                reply.writeString("com.oplus.note.service.summarynote.ISummaryDataListener");
                return true;
            } else if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // Arguments are read in Proxy's write order: note id, data, then status. Swapping
                // the two strings would not fail and would silently pass the data as the id.
                onSummaryDataUpdate(data.readString(), data.readString(), data.readInt());
                // The reply carries only the no-exception marker that Proxy's readException
                // consumes.
                reply.writeNoException();
                return true;
            }
        }

        public static class Proxy implements ISummaryDataListener {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface, com.oplus.note.service.summarynote.ISummaryDataListener
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.oplus.note.service.summarynote.ISummaryDataListener";
            }

            @Override // com.oplus.note.service.summarynote.ISummaryDataListener
            public void onSummaryDataUpdate(String noteId, String data, int status) throws RemoteException {
                // Both Parcels come from the pool and are returned in the finally block, even when
                // transact throws.
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.oplus.note.service.summarynote.ISummaryDataListener");
                    request.writeString(noteId);
                    request.writeString(data);
                    request.writeInt(status);
                    // Flags of 0 make the call synchronous; a one-way flag would let it return
                    // before the listener runs.
                    this.mRemote.transact(1, request, reply, 0);
                    // Rethrows here any exception the listener's process reported back.
                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }
        }
    }

    /**
     * A no-op listener whose asBinder returns null, so it cannot be handed to another process.
     */
    public static class Default implements ISummaryDataListener {
        @Override // android.os.IInterface, com.oplus.note.service.summarynote.ISummaryDataListener
        public IBinder asBinder() {
            return null;
        }

        @Override // com.oplus.note.service.summarynote.ISummaryDataListener
        public void onSummaryDataUpdate(String noteId, String data, int status) {
        }
    }
}
