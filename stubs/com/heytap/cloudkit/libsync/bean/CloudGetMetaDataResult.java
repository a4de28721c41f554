// Stand-in for the CloudKit SDK's result of a metadata query (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;

import java.util.List;

public class CloudGetMetaDataResult {
    private final CloudKitError cloudKitError;
    private final List<CloudMetaDataRecord> cloudMetaDataRecords;

    public CloudGetMetaDataResult(CloudKitError cloudKitError) {
        this(cloudKitError, null);
    }

    public CloudGetMetaDataResult(CloudKitError cloudKitError, List<CloudMetaDataRecord> cloudMetaDataRecords) {
        this.cloudKitError = cloudKitError;
        this.cloudMetaDataRecords = cloudMetaDataRecords;
    }

    public CloudKitError getCloudKitError() {
        return cloudKitError;
    }

    public List<CloudMetaDataRecord> getCloudMetaDataRecords() {
        return cloudMetaDataRecords;
    }
}
