// Stand-in for the CloudKit SDK's binder interface ICloudBackupMetaDataInterface: callback of a metadata backup run by the sync service; the records travel as JSON (outside SDK, not in the tree).
// The stub binds within one process only: asInterface hands back the local object, nothing is marshalled.
package com.heytap.cloudkit.libsync.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public interface ICloudBackupMetaDataInterface extends IInterface {
    void onSuccess(String module, String zone, String successDataJson, String errorDataJson, CloudDataType cloudDataType) throws RemoteException;

    void onError(String module, String zone, CloudKitError cloudKitError, CloudDataType cloudDataType) throws RemoteException;

    abstract class Stub extends Binder implements ICloudBackupMetaDataInterface {
        private static final String DESCRIPTOR = "com.heytap.cloudkit.libsync.service.ICloudBackupMetaDataInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICloudBackupMetaDataInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICloudBackupMetaDataInterface ? (ICloudBackupMetaDataInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
