// Stand-in for the CloudKit SDK's bridge between a metadata recovery and whoever asked for it (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.metadata.adapter;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.util.List;

public abstract class CloudMetaDataRecoveryAdapter {
    public final String module;
    public final String zone;
    public final String requestSource;
    public final CloudDataType cloudDataType;
    public final int recordTypeVersion;

    protected CloudMetaDataRecoveryAdapter(String module, String zone, String requestSource, CloudDataType cloudDataType,
                                           int recordTypeVersion) {
        this.module = module;
        this.zone = zone;
        this.requestSource = requestSource;
        this.cloudDataType = cloudDataType;
        this.recordTypeVersion = recordTypeVersion;
    }

    public abstract void onSuccess(List<CloudMetaDataRecord> records, boolean hasMore, long totalCount, long remainCount);

    public abstract void onError(CloudKitError cloudKitError);
}
