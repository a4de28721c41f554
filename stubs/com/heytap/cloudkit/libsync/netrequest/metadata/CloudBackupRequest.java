// Stand-in for the CloudKit SDK's body of a metadata backup request (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.netrequest.metadata;

import java.util.List;

public class CloudBackupRequest {
    private List<CloudMetaDataRecord> records;
    private String requestSource;
    private String zone;
    private String transparent;
    private int recordTypeVersion;

    public void setRecords(List<CloudMetaDataRecord> records) {
        this.records = records;
    }

    public void setRequestSource(String requestSource) {
        this.requestSource = requestSource;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setTransparent(String transparent) {
        this.transparent = transparent;
    }

    public void setRecordTypeVersion(int recordTypeVersion) {
        this.recordTypeVersion = recordTypeVersion;
    }
}
