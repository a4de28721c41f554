// Stand-in for the CloudKit SDK's backup bridge for a caller in the same process (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.metadata.adapter;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.ext.ICloudBackupMetaData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseRecord;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.util.List;

public class CloudMetaDataBackupNoIpcAdapter extends CloudMetaDataBackupAdapter {
    private final List<CloudMetaDataRecord> records;
    private final ICloudBackupMetaData callback;

    public CloudMetaDataBackupNoIpcAdapter(String module, String zone, String requestSource, CloudDataType cloudDataType,
                                           int recordTypeVersion, List<CloudMetaDataRecord> records, ICloudBackupMetaData callback) {
        super(module, zone, requestSource, cloudDataType, recordTypeVersion);
        this.records = records;
        this.callback = callback;
    }

    @Override
    public List<CloudMetaDataRecord> getRecords() {
        return records;
    }

    @Override
    public void onSuccess(List<CloudBackupResponseRecord> successData, List<CloudBackupResponseError> errorData) {
        callback.onSuccess(cloudDataType, successData, errorData);
    }

    @Override
    public void onError(CloudKitError cloudKitError) {
        callback.onError(cloudDataType, cloudKitError);
    }
}
