/*
 * Defines a Binder interface of four note-summary calls and the two sides that carry them between
 * processes. Each call takes a note id and returns a boolean. A caller gets an implementation from
 * Stub.asInterface, which returns the local object when the binder lives in the same process and
 * otherwise wraps the binder in Proxy. Proxy writes the interface token and arguments into a
 * Parcel, sends them under a fixed transaction code, then reads back an exception marker and an
 * int-encoded boolean. Stub.onTransact checks the token, reads the arguments in the same order,
 * calls the concrete method and writes the reply.
 */
package com.oplus.note.service.summarynote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IClientCallback extends IInterface {
    /**
     * Proxy writes this token and Stub checks it. The methods below repeat the literal instead of
     * using this constant, so every copy must stay identical or token checks and local lookups
     * stop matching.
     */
    String DESCRIPTOR = "com.oplus.note.service.summarynote.IClientCallback";

    boolean isFunctionSupport(String noteId, String funcationId) throws RemoteException;

    boolean onSummaryFileCopyEnd(String noteId);

    boolean recreateSummary(String noteId, boolean autoJoin);

    boolean stopCreateSummary(String noteId);

    public static abstract class Stub extends Binder implements IClientCallback {
        /**
         * These codes must equal the branches in onTransact and the codes Proxy passes to
         * transact; changing one side alone routes a call to the wrong method.
         */
        static final int TRANSACTION_isFunctionSupport = 4;
        static final int TRANSACTION_onSummaryFileCopyEnd = 3;
        static final int TRANSACTION_recreateSummary = 1;
        static final int TRANSACTION_stopCreateSummary = 2;

        public Stub() {
            // Registering the descriptor is what lets queryLocalInterface on this binder return
            // this object, so same-process callers skip parceling.
            attachInterface(this, "com.oplus.note.service.summarynote.IClientCallback");
        }

        public static IClientCallback asInterface(IBinder binder) {
            // A null binder yields null rather than a Proxy, so callers must check the result.
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.oplus.note.service.summarynote.IClientCallback");
            // A binder that reports no local interface, or one of another type, belongs to another
            // process and gets wrapped in a Proxy.
            if (localInterface == null || !(localInterface instanceof IClientCallback)) {
                return new Proxy(binder);
            }
            return (IClientCallback) localInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1 through 16777215 are the range Binder leaves for user-defined calls. Only
            // those codes require the caller's interface token to match; system codes such as the
            // one handled next skip the check.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.oplus.note.service.summarynote.IClientCallback");
            }
            // INTERFACE_TRANSACTION: reply with the interface descriptor
            if (code == 1598968902) {
                reply.writeString("com.oplus.note.service.summarynote.IClientCallback");
                return true;
            }
            if (code == 1) {
                // Reads must follow the order Proxy writes: string first, then the int. The flag
                // is true for any nonzero value, so 1 and 7 both mean true.
                boolean recreateSummary = recreateSummary(data.readString(), data.readInt() != 0);
                reply.writeNoException();
                // The boolean result travels as an int, 1 for true and 0 for false, after the
                // no-exception marker that Proxy's readException consumes.
                reply.writeInt(recreateSummary ? 1 : 0);
                return true;
            } else if (code == 2) {
                boolean stopCreateSummary = stopCreateSummary(data.readString());
                reply.writeNoException();
                reply.writeInt(stopCreateSummary ? 1 : 0);
                return true;
            } else if (code == 3) {
                boolean onSummaryFileCopyEnd = onSummaryFileCopyEnd(data.readString());
                reply.writeNoException();
                reply.writeInt(onSummaryFileCopyEnd ? 1 : 0);
                return true;
            } else if (code == 4) {
                boolean isFunctionSupport = isFunctionSupport(data.readString(), data.readString());
                reply.writeNoException();
                reply.writeInt(isFunctionSupport ? 1 : 0);
                return true;
            } else {
                // Unknown codes fall through to Binder's default handling, which answers the
                // built-in system transactions.
                return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IClientCallback {
            /**
             * The remote binder every call is sent through; asBinder hands it back unchanged.
             */
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface, com.oplus.note.service.summarynote.IClientCallback
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.oplus.note.service.summarynote.IClientCallback";
            }

            @Override // com.oplus.note.service.summarynote.IClientCallback
            public boolean recreateSummary(String noteId, boolean autoJoin) {
                // The interface methods declare no RemoteException, so a failure from transact is
                // rethrown unchecked through rethrow instead of being wrapped or swallowed.
                try {
                    Parcel request = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        request.writeInterfaceToken("com.oplus.note.service.summarynote.IClientCallback");
                        request.writeString(noteId);
                        request.writeInt(autoJoin ? 1 : 0);
                        // Flags of 0 make this a blocking two-way call; the reply Parcel is filled
                        // before transact returns.
                        this.mRemote.transact(1, request, reply, 0);
                        // Rethrows on this side any exception the remote implementation reported,
                        // before the result int is read.
                        reply.readException();
                        return reply.readInt() != 0;
                    } finally {
                        reply.recycle();
                        request.recycle();
                    }
                } catch (Throwable th) {
                    throw rethrow(th);
                }
            }

            @Override // com.oplus.note.service.summarynote.IClientCallback
            public boolean stopCreateSummary(String noteId) {
                try {
                    Parcel request = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        request.writeInterfaceToken("com.oplus.note.service.summarynote.IClientCallback");
                        request.writeString(noteId);
                        this.mRemote.transact(2, request, reply, 0);
                        reply.readException();
                        return reply.readInt() != 0;
                    } finally {
                        reply.recycle();
                        request.recycle();
                    }
                } catch (Throwable th) {
                    throw rethrow(th);
                }
            }

            @Override // com.oplus.note.service.summarynote.IClientCallback
            public boolean onSummaryFileCopyEnd(String noteId) {
                try {
                    Parcel request = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        request.writeInterfaceToken("com.oplus.note.service.summarynote.IClientCallback");
                        request.writeString(noteId);
                        this.mRemote.transact(3, request, reply, 0);
                        reply.readException();
                        return reply.readInt() != 0;
                    } finally {
                        reply.recycle();
                        request.recycle();
                    }
                } catch (Throwable th) {
                    throw rethrow(th);
                }
            }

            @Override // com.oplus.note.service.summarynote.IClientCallback
            public boolean isFunctionSupport(String noteId, String funcationId) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.oplus.note.service.summarynote.IClientCallback");
                    request.writeString(noteId);
                    // Both ids are strings, and onTransact reads them back in this same order, so
                    // the note id must come first.
                    request.writeString(funcationId);
                    this.mRemote.transact(4, request, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            // Rethrows any throwable, checked ones included, without declaring it
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }

    public static class Default implements IClientCallback {
        @Override // android.os.IInterface, com.oplus.note.service.summarynote.IClientCallback
        public IBinder asBinder() {
            return null;
        }

        @Override // com.oplus.note.service.summarynote.IClientCallback
        public boolean isFunctionSupport(String noteId, String funcationId) {
            return false;
        }

        @Override // com.oplus.note.service.summarynote.IClientCallback
        public boolean onSummaryFileCopyEnd(String noteId) {
            return false;
        }

        @Override // com.oplus.note.service.summarynote.IClientCallback
        public boolean recreateSummary(String noteId, boolean autoJoin) {
            return false;
        }

        @Override // com.oplus.note.service.summarynote.IClientCallback
        public boolean stopCreateSummary(String noteId) {
            return false;
        }
    }
}
