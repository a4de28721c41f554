// Stand-in for the CloudKit SDK's request announcing the files about to be uploaded (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.io.transfer.upload;

import com.heytap.cloudkit.libsync.bean.CloudFileDesc;

import java.util.List;

public class PrepareUploadRequest {
    public final List<CloudFileDesc> fileDigestList;

    public PrepareUploadRequest(List<CloudFileDesc> fileDigestList) {
        this.fileDigestList = fileDigestList;
    }
}
