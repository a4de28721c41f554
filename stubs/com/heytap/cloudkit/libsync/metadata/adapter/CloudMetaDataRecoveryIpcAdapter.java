// Stand-in for the CloudKit SDK's recovery bridge for a caller in another process (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.metadata.adapter;

import android.os.RemoteException;

import com.google.gson.Gson;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.ICloudRecoveryMetaDataInterface;

import java.util.List;

/** The page goes back through the binder callback with its records as a JSON array. */
public class CloudMetaDataRecoveryIpcAdapter extends CloudMetaDataRecoveryAdapter {
    private static final String TAG = "CloudMetaDataRecoveryIpcAdapter";
    private final ICloudRecoveryMetaDataInterface callback;

    public CloudMetaDataRecoveryIpcAdapter(String module, String zone, String requestSource, CloudDataType cloudDataType,
                                           int recordTypeVersion, ICloudRecoveryMetaDataInterface callback) {
        super(module, zone, requestSource, cloudDataType, recordTypeVersion);
        this.callback = callback;
    }

    @Override
    public void onSuccess(List<CloudMetaDataRecord> records, boolean hasMore, long totalCount, long remainCount) {
        try {
            callback.onSuccess(module, zone, new Gson().toJson(records), cloudDataType, hasMore, totalCount, remainCount);
        } catch (RemoteException e) {
            CloudLog.error(TAG, "onSuccess " + e);
        }
    }

    @Override
    public void onError(CloudKitError cloudKitError) {
        try {
            callback.onError(module, zone, cloudKitError, cloudDataType);
        } catch (RemoteException e) {
            CloudLog.error(TAG, "onError " + e);
        }
    }
}
