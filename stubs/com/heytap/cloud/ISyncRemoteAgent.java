// Stand-in for the cloud service SDK's binder interface ISyncRemoteAgent: the cloud service calls the app's sync agent through it (outside SDK, not in the tree).
// The stub binds within one process only: asInterface hands back the local object, nothing is marshalled.
package com.heytap.cloud;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.os.Bundle;

public interface ISyncRemoteAgent extends IInterface {
    void onAutoSyncEnabled(boolean enable) throws RemoteException;

    boolean autoSyncEnabled(boolean enable) throws RemoteException;

    void onAccountLogin() throws RemoteException;

    void onAccountLogout(boolean deleteData) throws RemoteException;

    Bundle onPerformSync(Bundle extra) throws RemoteException;

    abstract class Stub extends Binder implements ISyncRemoteAgent {
        private static final String DESCRIPTOR = "com.heytap.cloud.ISyncRemoteAgent";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISyncRemoteAgent asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISyncRemoteAgent ? (ISyncRemoteAgent) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
