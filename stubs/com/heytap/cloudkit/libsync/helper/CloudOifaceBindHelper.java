// Stand-in for the CloudKit SDK's check whether a transfer runs for an app bound to the system performance service (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.helper;

import com.heytap.cloudkit.libsync.service.CloudIOFile;

/** That service is not here, so no transfer is bound to it. */
public final class CloudOifaceBindHelper {
    private CloudOifaceBindHelper() {
    }

    public static boolean isOifaceBind(CloudIOFile cloudIOFile) {
        return false;
    }
}
