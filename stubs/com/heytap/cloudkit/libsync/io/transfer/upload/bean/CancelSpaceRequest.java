// Stand-in for the CloudKit SDK's request that gives back applied space (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.io.transfer.upload.bean;

import java.util.List;

public class CancelSpaceRequest {
    public final List<String> spaceIds;

    public CancelSpaceRequest(List<String> spaceIds) {
        this.spaceIds = spaceIds;
    }
}
