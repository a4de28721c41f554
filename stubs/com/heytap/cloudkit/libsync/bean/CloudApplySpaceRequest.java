// Stand-in for the CloudKit SDK's request for cloud space before uploads (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.bean;

import java.util.List;

public class CloudApplySpaceRequest {
    public String requestId;
    public List<CloudFileDesc> fileDigestList;
}
