// Stand-in for the CloudKit SDK's answer to a space request (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudApplySucFile;

import java.util.List;

public class CloudApplySpaceResult {
    public final CloudKitError cloudKitError;
    public final List<CloudApplySucFile> existFiles;
    public final List<NewFileDigest> newFiles;
    public final String spaceId;

    public CloudApplySpaceResult(CloudKitError cloudKitError) {
        this(cloudKitError, null, null, "");
    }

    public CloudApplySpaceResult(CloudKitError cloudKitError, List<CloudApplySucFile> existFiles,
                                 List<NewFileDigest> newFiles, String spaceId) {
        this.cloudKitError = cloudKitError;
        this.existFiles = existFiles;
        this.newFiles = newFiles;
        this.spaceId = spaceId;
    }
}
