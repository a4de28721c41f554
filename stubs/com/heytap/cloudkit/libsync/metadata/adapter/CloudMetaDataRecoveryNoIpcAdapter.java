// Stand-in for the CloudKit SDK's recovery bridge for a caller in the same process (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.metadata.adapter;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.ext.ICloudRecoveryMetaData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.util.List;

public class CloudMetaDataRecoveryNoIpcAdapter extends CloudMetaDataRecoveryAdapter {
    private final ICloudRecoveryMetaData callback;

    public CloudMetaDataRecoveryNoIpcAdapter(String module, String zone, String requestSource, CloudDataType cloudDataType,
                                             int recordTypeVersion, ICloudRecoveryMetaData callback) {
        super(module, zone, requestSource, cloudDataType, recordTypeVersion);
        this.callback = callback;
    }

    @Override
    public void onSuccess(List<CloudMetaDataRecord> records, boolean hasMore, long totalCount, long remainCount) {
        callback.onSuccess(cloudDataType, records, hasMore, totalCount, remainCount);
    }

    @Override
    public void onError(CloudKitError cloudKitError) {
        callback.onError(cloudDataType, cloudKitError);
    }
}
