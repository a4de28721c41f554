// Stand-in for the CloudKit SDK's request for the server's record count (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.netrequest.metadata;

public class CloudGetMetaCountRequest {
    private String zone;
    private String requestSource;

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setRequestSource(String requestSource) {
        this.requestSource = requestSource;
    }
}
