// Stand-in for the CloudKit SDK's request that closes a sliced upload (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.io.transfer.upload.bean;

public class CloudCompleteUploadRequest {
    public final long fileSize;
    public final int sliceCount;
    public final int sliceSize;
    public final int lastSliceSize;
    public final String md5;
    public final String spaceId;

    public CloudCompleteUploadRequest(long fileSize, int sliceCount, int sliceSize, int lastSliceSize, String md5, String spaceId) {
        this.fileSize = fileSize;
        this.sliceCount = sliceCount;
        this.sliceSize = sliceSize;
        this.lastSliceSize = lastSliceSize;
        this.md5 = md5;
        this.spaceId = spaceId;
    }
}
