// Stand-in for the CloudKit SDK's bridge between a metadata backup and whoever asked for it (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.metadata.adapter;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseRecord;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.util.List;

/** Supplies the records to send and takes the server's answer. */
public abstract class CloudMetaDataBackupAdapter {
    public final String module;
    public final String zone;
    public final String requestSource;
    public final CloudDataType cloudDataType;
    public final int recordTypeVersion;

    protected CloudMetaDataBackupAdapter(String module, String zone, String requestSource, CloudDataType cloudDataType,
                                         int recordTypeVersion) {
        this.module = module;
        this.zone = zone;
        this.requestSource = requestSource;
        this.cloudDataType = cloudDataType;
        this.recordTypeVersion = recordTypeVersion;
    }

    /** The records, or null when they cannot be read. */
    public abstract List<CloudMetaDataRecord> getRecords();

    public abstract void onSuccess(List<CloudBackupResponseRecord> successData, List<CloudBackupResponseError> errorData);

    public abstract void onError(CloudKitError cloudKitError);
}
