/*
 * Carries summary-note calls across a binder in both directions. A caller holds a Proxy, each of
 * whose methods writes the token and its arguments into a request parcel, sends it under its code
 * and reads the result from the reply. The service extends Stub, whose onTransact reads the same
 * arguments in the same order, calls the matching abstract method and writes the result back. Both
 * sides share the codes, the token and one encoding of nullable bundles. Parcels hold no field
 * names, so an order change on one side must be made on the other.
 */
package com.oplus.note.service.summarynote;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface that NoteService hands to recorder and call apps (extra_api_type=summary_note_api):
 * they create a summary note, feed it summary, entity and card data, and register their callbacks.
 * Written like the other interfaces of this package: a local Stub and a remote Proxy, every call a
 * blocking two-way transaction; the transaction codes follow the declaration order.
 */
public interface ISummaryNoteApi extends IInterface {
    /**
     * Token that every request opens with and that enforceInterface checks; it is also the answer
     * to the interface query in onTransact, so caller and service must agree on this exact string.
     */
    String DESCRIPTOR = "com.oplus.note.service.summarynote.ISummaryNoteApi";

    String createNote(Bundle note) throws RemoteException;

    int getApiVersion() throws RemoteException;

    boolean isFunctionSupport(String noteId, String functionId) throws RemoteException;

    boolean onSummaryFileCopyEnd(String noteId) throws RemoteException;

    boolean recreateSummary(String noteId, boolean autoJoin) throws RemoteException;

    void registerClientCallback(String noteId, IClientCallback callback) throws RemoteException;

    void registerSummaryDataListener(String noteId, ISummaryDataListener listener) throws RemoteException;

    boolean stopCreateSummary(String noteId) throws RemoteException;

    void unregisterClientCallback(IClientCallback callback) throws RemoteException;

    void unregisterSummaryDataListener(ISummaryDataListener listener) throws RemoteException;

    boolean updateCombinedCard(String noteId, Bundle noteInfo, int status) throws RemoteException;

    void updateEntityData(String noteId, String entity, int status) throws RemoteException;

    void updateNote(String noteId, Bundle noteInfo) throws RemoteException;

    void updateSummaryData(String noteId, String summary, int status) throws RemoteException;

    abstract class Stub extends Binder implements ISummaryNoteApi {
        /**
         * Wire codes 1 to 14, numbered alike on both sides. onTransact treats createNote as the
         * lowest and updateSummaryData as the highest code, and its default case stands for
         * updateSummaryData, so a new call needs a new highest code, a wider range check and its
         * own case.
         */
        static final int TRANSACTION_createNote = 1;
        static final int TRANSACTION_getApiVersion = 2;
        static final int TRANSACTION_isFunctionSupport = 3;
        static final int TRANSACTION_onSummaryFileCopyEnd = 4;
        static final int TRANSACTION_recreateSummary = 5;
        static final int TRANSACTION_registerClientCallback = 6;
        static final int TRANSACTION_registerSummaryDataListener = 7;
        static final int TRANSACTION_stopCreateSummary = 8;
        static final int TRANSACTION_unregisterClientCallback = 9;
        static final int TRANSACTION_unregisterSummaryDataListener = 10;
        static final int TRANSACTION_updateCombinedCard = 11;
        static final int TRANSACTION_updateEntityData = 12;
        static final int TRANSACTION_updateNote = 13;
        static final int TRANSACTION_updateSummaryData = 14;

        /**
         * Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface hand it
         * back unwrapped in the same process, so those calls skip parceling.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** A binder of this process gives the local object; any other is wrapped in a Proxy. */
        public static ISummaryNoteApi asInterface(IBinder binder) {
            // With no binder there is no interface: null comes back instead of a Proxy.
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISummaryNoteApi) {
                return (ISummaryNoteApi) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The interface query carries no token, so it is answered before enforceInterface
            // would try to read one.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside 1 to 14, for example 15, go to Binder's own handling and never reach
            // the switch.
            if (code < TRANSACTION_createNote || code > TRANSACTION_updateSummaryData) {
                return super.onTransact(code, data, reply, flags);
            }
            // Reads the token written by the Proxy's request(); a different token makes
            // enforceInterface throw SecurityException before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_createNote: {
                    // readBundle consumes the presence flag and then the bundle, mirroring
                    // writeBundle on the Proxy side.
                    String id = createNote(readBundle(data));
                    reply.writeNoException();
                    reply.writeString(id);
                    return true;
                }
                case TRANSACTION_getApiVersion: {
                    int version = getApiVersion();
                    reply.writeNoException();
                    reply.writeInt(version);
                    return true;
                }
                case TRANSACTION_isFunctionSupport:
                    // Java evaluates arguments left to right, so the first readString is the note
                    // id and the second the function id, as the Proxy wrote them; writeBoolean
                    // returns true, so these cases skip the shared tail.
                    return writeBoolean(reply, isFunctionSupport(data.readString(), data.readString()));
                case TRANSACTION_onSummaryFileCopyEnd:
                    return writeBoolean(reply, onSummaryFileCopyEnd(data.readString()));
                case TRANSACTION_recreateSummary:
                    // autoJoin arrives as 1 or 0; any nonzero int counts as true.
                    return writeBoolean(reply, recreateSummary(data.readString(), data.readInt() != 0));
                case TRANSACTION_registerClientCallback:
                    // Void calls break out to the shared tail, whose reply carries only the
                    // no-exception header.
                    registerClientCallback(data.readString(), IClientCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_registerSummaryDataListener:
                    registerSummaryDataListener(data.readString(),
                            ISummaryDataListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_stopCreateSummary:
                    return writeBoolean(reply, stopCreateSummary(data.readString()));
                case TRANSACTION_unregisterClientCallback:
                    unregisterClientCallback(IClientCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_unregisterSummaryDataListener:
                    unregisterSummaryDataListener(ISummaryDataListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_updateCombinedCard: {
                    // Locals pin the read order to note id, bundle, then status, as the Proxy
                    // writes them; reading the status first would take the bundle's flag as the
                    // status.
                    String noteId = data.readString();
                    Bundle noteInfo = readBundle(data);
                    return writeBoolean(reply, updateCombinedCard(noteId, noteInfo, data.readInt()));
                }
                case TRANSACTION_updateEntityData:
                    updateEntityData(data.readString(), data.readString(), data.readInt());
                    break;
                case TRANSACTION_updateNote: {
                    String noteId = data.readString();
                    updateNote(noteId, readBundle(data));
                    break;
                }
                // After the range check and the thirteen cases above, only code 14 can land here.
                default:
                    updateSummaryData(data.readString(), data.readString(), data.readInt());
                    break;
            }
            // Header that the Proxy's readException checks; here it is the whole reply of a void
            // call.
            reply.writeNoException();
            return true;
        }

        /**
         * The header goes before the value because call() in the Proxy reads the exception first;
         * true is sent as 1 and false as 0.
         */
        private static boolean writeBoolean(Parcel reply, boolean value) {
            reply.writeNoException();
            reply.writeInt(value ? 1 : 0);
            return true;
        }

        /**
         * A nullable bundle travels as an int flag, 0 for null, or 1 followed by the bundle's
         * data; writeBundle is the sending half and must stay in step.
         */
        private static Bundle readBundle(Parcel data) {
            return data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
        }

        private static void writeBundle(Parcel data, Bundle bundle) {
            if (bundle == null) {
                data.writeInt(0);
            } else {
                data.writeInt(1);
                bundle.writeToParcel(data, 0);
            }
        }

        /**
         * Caller's side: holds the remote binder and turns each method into one transaction on it.
         */
        private static class Proxy implements ISummaryNoteApi {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /** Sends one call; the reply is handed back unread past its exception header, or null. */
            private Parcel call(int code, Parcel request) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0 make a two-way call that returns once the service has written the
                    // reply.
                    mRemote.transact(code, request, reply, 0);
                    // Rethrows here any exception the service reported in the reply's header;
                    // after a clean header the reply goes to the caller, who must recycle it.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    // The request is recycled on every path, so callers must not use it after
                    // passing it in.
                    request.recycle();
                }
            }

            /**
             * Every request opens with DESCRIPTOR, the token onTransact checks before reading
             * arguments.
             */
            private static Parcel request() {
                Parcel request = Parcel.obtain();
                request.writeInterfaceToken(DESCRIPTOR);
                return request;
            }

            /**
             * Reads the 1 or 0 that writeBoolean sent; the reply is recycled even when reading
             * throws.
             */
            private boolean callBoolean(int code, Parcel request) throws RemoteException {
                Parcel reply = call(code, request);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            /**
             * A void call gets only the header back, already checked in call, so the reply is
             * recycled at once.
             */
            private void callVoid(int code, Parcel request) throws RemoteException {
                call(code, request).recycle();
            }

            @Override
            public String createNote(Bundle note) throws RemoteException {
                Parcel request = request();
                writeBundle(request, note);
                Parcel reply = call(TRANSACTION_createNote, request);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int getApiVersion() throws RemoteException {
                Parcel reply = call(TRANSACTION_getApiVersion, request());
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean isFunctionSupport(String noteId, String functionId) throws RemoteException {
                Parcel request = request();
                // Written in the order onTransact reads them; swapping these two lines would swap
                // the ids on the service side.
                request.writeString(noteId);
                request.writeString(functionId);
                return callBoolean(TRANSACTION_isFunctionSupport, request);
            }

            @Override
            public boolean onSummaryFileCopyEnd(String noteId) throws RemoteException {
                Parcel request = request();
                request.writeString(noteId);
                return callBoolean(TRANSACTION_onSummaryFileCopyEnd, request);
            }

            @Override
            public boolean recreateSummary(String noteId, boolean autoJoin) throws RemoteException {
                Parcel request = request();
                request.writeString(noteId);
                // Booleans travel as ints, read back on the other side with != 0.
                request.writeInt(autoJoin ? 1 : 0);
                return callBoolean(TRANSACTION_recreateSummary, request);
            }

            @Override
            public void registerClientCallback(String noteId, IClientCallback callback) throws RemoteException {
                Parcel request = request();
                request.writeString(noteId);
                // A null callback goes as a null binder instead of failing here.
                request.writeStrongBinder(callback != null ? callback.asBinder() : null);
                callVoid(TRANSACTION_registerClientCallback, request);
            }

            @Override
            public void registerSummaryDataListener(String noteId, ISummaryDataListener listener) throws RemoteException {
                Parcel request = request();
                request.writeString(noteId);
                request.writeStrongBinder(listener != null ? listener.asBinder() : null);
                callVoid(TRANSACTION_registerSummaryDataListener, request);
            }

            @Override
            public boolean stopCreateSummary(String noteId) throws RemoteException {
                Parcel request = request();
                request.writeString(noteId);
                return callBoolean(TRANSACTION_stopCreateSummary, request);
            }

            @Override
            public void unregisterClientCallback(IClientCallback callback) throws RemoteException {
                Parcel request = request();
                request.writeStrongBinder(callback != null ? callback.asBinder() : null);
                callVoid(TRANSACTION_unregisterClientCallback, request);
            }

            @Override
            public void unregisterSummaryDataListener(ISummaryDataListener listener) throws RemoteException {
                Parcel request = request();
                request.writeStrongBinder(listener != null ? listener.asBinder() : null);
                callVoid(TRANSACTION_unregisterSummaryDataListener, request);
            }

            @Override
            public boolean updateCombinedCard(String noteId, Bundle noteInfo, int status) throws RemoteException {
                Parcel request = request();
                request.writeString(noteId);
                // Note id, flagged bundle, then status: the order the Stub's locals read.
                writeBundle(request, noteInfo);
                request.writeInt(status);
                return callBoolean(TRANSACTION_updateCombinedCard, request);
            }

            @Override
            public void updateEntityData(String noteId, String entity, int status) throws RemoteException {
                Parcel request = request();
                // String, string, int, as the updateEntityData case reads them.
                request.writeString(noteId);
                request.writeString(entity);
                request.writeInt(status);
                callVoid(TRANSACTION_updateEntityData, request);
            }

            @Override
            public void updateNote(String noteId, Bundle noteInfo) throws RemoteException {
                Parcel request = request();
                // Id, then flagged bundle; the Stub reads the id into a local first to keep this
                // order.
                request.writeString(noteId);
                writeBundle(request, noteInfo);
                callVoid(TRANSACTION_updateNote, request);
            }

            @Override
            public void updateSummaryData(String noteId, String summary, int status) throws RemoteException {
                Parcel request = request();
                request.writeString(noteId);
                request.writeString(summary);
                request.writeInt(status);
                callVoid(TRANSACTION_updateSummaryData, request);
            }
        }
    }
}
