// Stand-in for the CloudKit SDK's backup bridge for a caller in another process (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.metadata.adapter;

import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseRecord;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.ICloudBackupMetaDataInterface;

import java.util.List;

/** The records arrive as a JSON array; the answer goes back as JSON through the binder callback. */
public class CloudMetaDataBackupIpcAdapter extends CloudMetaDataBackupAdapter {
    private static final String TAG = "CloudMetaDataBackupIpcAdapter";
    private final String recordsJson;
    private final ICloudBackupMetaDataInterface callback;
    private final Gson gson = new Gson();

    public CloudMetaDataBackupIpcAdapter(String module, String zone, String requestSource, CloudDataType cloudDataType,
                                         int recordTypeVersion, String recordsJson, ICloudBackupMetaDataInterface callback) {
        super(module, zone, requestSource, cloudDataType, recordTypeVersion);
        this.recordsJson = recordsJson;
        this.callback = callback;
    }

    @Override
    public List<CloudMetaDataRecord> getRecords() {
        try {
            return gson.fromJson(recordsJson, new TypeToken<List<CloudMetaDataRecord>>() {
            }.getType());
        } catch (Exception e) {
            CloudLog.error(TAG, "records unreadable " + e);
            return null;
        }
    }

    @Override
    public void onSuccess(List<CloudBackupResponseRecord> successData, List<CloudBackupResponseError> errorData) {
        try {
            callback.onSuccess(module, zone, gson.toJson(successData), gson.toJson(errorData), cloudDataType);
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
