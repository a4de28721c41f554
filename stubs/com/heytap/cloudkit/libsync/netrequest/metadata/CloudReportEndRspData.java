// Stand-in for the CloudKit SDK's server answer to a sync-end report (a response body) (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.netrequest.metadata;

public class CloudReportEndRspData {
    public String sessionId;
}
