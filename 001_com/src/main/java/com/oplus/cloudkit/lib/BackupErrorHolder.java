/*
 * Holds a backup response error; both constructors leave it null, so it must be assigned before
 * either method runs.
 */
package com.oplus.cloudkit.lib;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseError;

public final class BackupErrorHolder {
    public CloudBackupResponseError error;

    public BackupErrorHolder() {
    }

    public final int getSubServerErrorCode() {
        CloudKitError cloudKitError = this.error.getCloudKitError();
        // A response with no CloudKitError yields 0.
        if (cloudKitError != null) {
            return cloudKitError.getSubServerErrorCode();
        }
        return 0;
    }

    @Override
    public final String toString() {
        return this.error.toString();
    }

    /**
     * The int is ignored.
     */
    public BackupErrorHolder(int marker) {
    }
}
