// Stand-in for the Epona IPC SDK's binder interface com.oplus.epona.IRemoteTransfer: runs requests for components of another process.
package com.oplus.epona;

import android.os.IBinder;
import android.os.RemoteException;

public interface IRemoteTransfer {
    Response call(Request request) throws RemoteException;

    void asyncCall(Request request, ITransferCallback callback) throws RemoteException;

    final class Stub {
        private Stub() {
        }

        /** The transfer behind the binder, when it is one of this process. */
        public static IRemoteTransfer asInterface(IBinder binder) {
            return binder instanceof IRemoteTransfer ? (IRemoteTransfer) binder : null;
        }
    }
}
