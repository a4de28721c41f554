// Stand-in for the CloudKit SDK's record of space the server set aside for an upload (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.io.transfer.upload;

public class CloudSpaceApply {
    public String spaceId;
    public long size;
    public long expireTime;
}
