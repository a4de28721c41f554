// Stand-in for the CloudKit SDK's report that a sync ended (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.netrequest.metadata;

public class CloudReportSyncEndRequest {
    private String zone;
    private String sessionId;

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
