// Stand-in for the CloudKit SDK's result of uploading switch states (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.cloudswitch.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public class SetSwitchStateResult {
    private final CloudKitError cloudKitError;

    public SetSwitchStateResult(CloudKitError cloudKitError) {
        this.cloudKitError = cloudKitError;
    }

    public CloudKitError getCloudKitError() {
        return cloudKitError;
    }
}
