// Stand-in for the CloudKit SDK's answer to a sync switch query (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.cloudswitch.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public class GetSyncSwitchResult {
    public final CloudKitError cloudKitError;
    public int switchState = SwitchState.CLOSE.state;

    public GetSyncSwitchResult(CloudKitError cloudKitError) {
        this.cloudKitError = cloudKitError;
    }

    public GetSyncSwitchResult(CloudKitError cloudKitError, int switchState) {
        this.cloudKitError = cloudKitError;
        this.switchState = switchState;
    }

    public CloudKitError getCloudKitError() {
        return cloudKitError;
    }

    public int getSwitchState() {
        return switchState;
    }
}
