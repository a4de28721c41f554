// Stand-in for the CloudKit SDK's request for a stored file's download details (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.io.transfer.download;

public class GetFileMetaReq {
    public final String priravelId;
    public final String shareUrl;

    public GetFileMetaReq(String cloudId, String shareUrl) {
        this.priravelId = cloudId;
        this.shareUrl = shareUrl;
    }
}
