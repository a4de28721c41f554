// Stand-in for the CloudKit SDK's request for metadata records by id (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.netrequest.metadata;

import java.util.List;

public class CloudGetMetaDataRequest {
    public final List<String> sysRecordIds;
    public final String zone;
    public final String requestSource;

    public CloudGetMetaDataRequest(List<String> sysRecordIds, String zone, String requestSource) {
        this.sysRecordIds = sysRecordIds;
        this.zone = zone;
        this.requestSource = requestSource;
    }
}
