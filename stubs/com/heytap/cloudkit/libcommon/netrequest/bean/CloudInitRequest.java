// Stand-in for the CloudKit SDK's body of the init request (outside SDK, not in the tree).
package com.heytap.cloudkit.libcommon.netrequest.bean;

public class CloudInitRequest {
    public String pushRegId;
}
