// Stand-in for the CloudKit SDK's metadata query by conditions (a request body) (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.bean;

import java.util.List;

public class CloudQueryMetaDataRequest {
    public String zone;
    public String requestSource;
    public List<String> sysRecordIds;
}
