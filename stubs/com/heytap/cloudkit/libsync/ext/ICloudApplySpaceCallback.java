// Stand-in for the CloudKit SDK's callback of a space request (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.ext;

import com.heytap.cloudkit.libsync.bean.CloudApplySpaceResult;

public interface ICloudApplySpaceCallback {
    void onResult(CloudApplySpaceResult result);
}
