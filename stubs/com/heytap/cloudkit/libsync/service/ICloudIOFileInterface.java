// Stand-in for the CloudKit SDK's binder interface ICloudIOFileInterface: callback of a transfer run by the sync service (outside SDK, not in the tree).
// The stub binds within one process only: asInterface hands back the local object, nothing is marshalled.
package com.heytap.cloudkit.libsync.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public interface ICloudIOFileInterface extends IInterface {
    void onFinish(String requestId, CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudKitError cloudKitError) throws RemoteException;

    void onProgress(String requestId, CloudIOFile cloudIOFile, CloudDataType cloudDataType, double progress) throws RemoteException;

    abstract class Stub extends Binder implements ICloudIOFileInterface {
        private static final String DESCRIPTOR = "com.heytap.cloudkit.libsync.service.ICloudIOFileInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICloudIOFileInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICloudIOFileInterface ? (ICloudIOFileInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
