/*
 * Defines a Binder interface for per-app file operations (existence check, path lookup, single and
 * bulk delete, listing), plus a device message query, a debug switch and a log export. Stub is the
 * service side: onTransact reads each call's arguments from the incoming Parcel, invokes the
 * abstract method and writes a no-exception header and the result to the reply. Proxy is the
 * client side: it writes the descriptor token and the arguments in the same order, sends them
 * under the same transaction code and decodes the reply. asInterface chooses between the local
 * Stub and a Proxy. Both sides must keep codes, argument order and value encodings identical.
 */
package com.heytap.datashared;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IDataShared extends IInterface {

    boolean deleteAllFiles(String appId) throws RemoteException;

    boolean deleteFile(String appId, String fileName) throws RemoteException;

    void exportLog(String appId) throws RemoteException;

    List<Uri> getAllFilePath(String appId) throws RemoteException;

    String getDeviceMessage(String string, int value) throws RemoteException;

    Uri getFilePath(String appId, String fileName) throws RemoteException;

    boolean isFileExists(String appId, String fileName) throws RemoteException;

    void setDebug(String appId, boolean debug) throws RemoteException;



    /**
     * Service implementations extend this class; the constructor registers the object so
     * in-process callers reach it directly instead of through a Proxy.
     */
    public static abstract class Stub extends Binder implements IDataShared {
        /**
         * This token is written first by every Proxy call and checked by enforceInterface before
         * any argument is read. It is also the answer to INTERFACE_TRANSACTION, so both ends must
         * use the same string.
         */
        private static final String DESCRIPTOR = "com.heytap.datashared.IDataShared";

        /**
         * These codes are the wire identity of each method: Proxy sends them and onTransact
         * switches on them. Changing a value on only one side routes calls to the wrong handler.
         * The values need not follow declaration order; isFileExists is 1 and exportLog is 8.
         */
        static final int TRANSACTION_deleteAllFiles = 4;
        static final int TRANSACTION_deleteFile = 3;
        static final int TRANSACTION_exportLog = 8;
        static final int TRANSACTION_getAllFilePath = 7;
        static final int TRANSACTION_getDeviceMessage = 6;
        static final int TRANSACTION_getFilePath = 2;
        static final int TRANSACTION_isFileExists = 1;
        static final int TRANSACTION_setDebug = 5;

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * attachInterface records this object under DESCRIPTOR, which is what lets
         * queryLocalInterface in asInterface return it without wrapping.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder from the same process returns the Stub itself, so
         * calls run as plain Java calls with no parceling. Any other binder is wrapped in a new
         * Proxy that marshals each call.
         */
        public static IDataShared asInterface(IBinder initSdkService) {
            if (initSdkService == null) {
                return null;
            }
            // The instanceof test keeps a local object registered under this descriptor but of
            // another type from being cast; such an object falls through to a Proxy.
            IInterface iin = initSdkService.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IDataShared) {
                return (IDataShared)iin;
            }
            return new Proxy(initSdkService);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel agooService, int flags) throws RemoteException {
            switch (code) {
                // Descriptor queries are answered without enforceInterface, because the caller is
                // asking which interface this is.
                case INTERFACE_TRANSACTION: {
                    agooService.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_isFileExists: {
                    // enforceInterface throws if the Parcel's token is not DESCRIPTOR, so no
                    // argument is read from a Parcel built for another interface.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    boolean _result = this.isFileExists(_arg0, _arg1);
                    // The no-exception header must precede the result, because the Proxy calls
                    // readException before it reads any value.
                    agooService.writeNoException();
                    // Booleans travel as an int. The Proxy treats any nonzero value as true, so 1
                    // and 0 map back to true and false.
                    agooService.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getFilePath: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    Uri _result = this.getFilePath(_arg0, _arg1);
                    agooService.writeNoException();
                    // A null Uri cannot be written directly, so an int marker comes first: 0 means
                    // null and 1 means a Uri follows. The Proxy reads this marker before deciding
                    // whether to call Uri.CREATOR.
                    if (_result != null) {
                        agooService.writeInt(1);
                        _result.writeToParcel(agooService, 1);
                    }
                    else {
                        agooService.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_deleteFile: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    boolean _result = this.deleteFile(_arg0, _arg1);
                    agooService.writeNoException();
                    agooService.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_deleteAllFiles: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    boolean _result = this.deleteAllFiles(_arg0);
                    agooService.writeNoException();
                    agooService.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setDebug: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // This mirrors the Proxy, which writes the flag as 1 or 0; any nonzero int
                    // becomes true.
                    boolean _arg1 = data.readInt() != 0;
                    this.setDebug(_arg0, _arg1);
                    agooService.writeNoException();
                    return true;
                }
                case TRANSACTION_getDeviceMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    String _result = this.getDeviceMessage(_arg0, _arg1);
                    agooService.writeNoException();
                    // A null result string is written as such, and the Proxy's readString returns
                    // null for it.
                    agooService.writeString(_result);
                    return true;
                }
                case TRANSACTION_getAllFilePath: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    List<Uri> _result = this.getAllFilePath(_arg0);
                    agooService.writeNoException();
                    // writeTypedList writes a length of -1 for a null list, which
                    // createTypedArrayList on the Proxy side reads back as null. Otherwise it
                    // writes the count followed by each Uri.
                    agooService.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_exportLog: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.exportLog(_arg0);
                    agooService.writeNoException();
                    return true;
                }
            }
            // Codes not handled above fall through to Binder's own handling.
            return super.onTransact(code, data, agooService, flags);
        }

        /**
         * Client side used when the binder lives in another process. Each method sends with flags
         * 0, so the caller waits until the service has replied.
         */
        public static class Proxy implements IDataShared {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean isFileExists(String appId, String fileName) throws RemoteException {
                // Each call follows the same steps: obtain two pooled Parcels, write the token and
                // arguments, transact, let readException rethrow any exception reported by the
                // service, read the result, and recycle both Parcels in finally even when
                // something throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appId);
                    _data.writeString(fileName);
                    this.mRemote.transact(Stub.TRANSACTION_isFileExists, _data, _reply, 0);
                    // If the service reported an exception, it is rethrown here and no result is
                    // read.
                    _reply.readException();
                    _result = (_reply.readInt() != 0);
                }
                finally {
                    // The Parcels return to the pool here, so the result must already have been
                    // read out of _reply inside the try.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public Uri getFilePath(String appId, String fileName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Uri _result = null;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appId);
                    _data.writeString(fileName);
                    this.mRemote.transact(Stub.TRANSACTION_getFilePath, _data, _reply, 0);
                    _reply.readException();
                    // This reads the null marker written by the Stub; a reply marked 0 leaves
                    // _result null.
                    if (_reply.readInt() != 0) {
                        _result = Uri.CREATOR.createFromParcel(_reply);
                    }
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean deleteFile(String appId, String fileName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appId);
                    _data.writeString(fileName);
                    this.mRemote.transact(Stub.TRANSACTION_deleteFile, _data, _reply, 0);
                    _reply.readException();
                    _result = (_reply.readInt() != 0);
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean deleteAllFiles(String appId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appId);
                    this.mRemote.transact(Stub.TRANSACTION_deleteAllFiles, _data, _reply, 0);
                    _reply.readException();
                    _result = (_reply.readInt() != 0);
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setDebug(String appId, boolean debug) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appId);
                    // Encoded as 1 or 0 to match the Stub's readInt() != 0.
                    _data.writeInt(debug ? 1 : 0);
                    this.mRemote.transact(Stub.TRANSACTION_setDebug, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getDeviceMessage(String string, int value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(string);
                    _data.writeInt(value);
                    this.mRemote.transact(TRANSACTION_getDeviceMessage, _data, _reply, 0);
                    _reply.readException();
                    // The result is read inside try because _reply is recycled in finally; the
                    // finally block still runs after this return.
                    string = _reply.readString();
                    return string;
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            @Override
            public List<Uri> getAllFilePath(String appId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<Uri> _result = null;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appId);
                    this.mRemote.transact(TRANSACTION_getAllFilePath, _data, _reply, 0);
                    _reply.readException();
                    // The result is null if the Stub wrote a null list; otherwise it is a new list
                    // rebuilt with Uri.CREATOR.
                    _result = _reply.createTypedArrayList(Uri.CREATOR);
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void exportLog(String appId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appId);
                    // The method returns nothing but still waits for the reply and calls
                    // readException, so a failure inside the service reaches the caller as an
                    // exception.
                    this.mRemote.transact(Stub.TRANSACTION_exportLog, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

    }
}
