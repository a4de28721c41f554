// Stand-in for the CloudKit SDK's server answer to a metadata query (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.netrequest.metadata;

import java.util.List;

public class CloudGetMetaDataRspData {
    private List<CloudMetaDataRecord> records;

    public List<CloudMetaDataRecord> getRecords() {
        return records;
    }

    public void setRecords(List<CloudMetaDataRecord> records) {
        this.records = records;
    }
}
