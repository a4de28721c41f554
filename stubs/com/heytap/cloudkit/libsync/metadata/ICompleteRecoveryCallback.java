// Stand-in for the CloudKit SDK's callback after a recovery was completed on the server (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.metadata;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public interface ICompleteRecoveryCallback {
    void onComplete(CloudKitError cloudKitError);
}
