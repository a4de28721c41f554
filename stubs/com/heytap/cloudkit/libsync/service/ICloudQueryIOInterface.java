// Stand-in for the CloudKit SDK's binder interface ICloudQueryIOInterface: callback of a query of pending transfers (outside SDK, not in the tree).
// The stub binds within one process only: asInterface hands back the local object, nothing is marshalled.
package com.heytap.cloudkit.libsync.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import java.util.List;

public interface ICloudQueryIOInterface extends IInterface {
    void onResult(String requestId, CloudKitError cloudKitError, List<CloudIOFile> cloudIOFileList) throws RemoteException;

    abstract class Stub extends Binder implements ICloudQueryIOInterface {
        private static final String DESCRIPTOR = "com.heytap.cloudkit.libsync.service.ICloudQueryIOInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICloudQueryIOInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICloudQueryIOInterface ? (ICloudQueryIOInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
