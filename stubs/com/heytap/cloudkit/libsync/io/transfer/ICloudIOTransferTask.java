// Stand-in for the CloudKit SDK's transfer task contract (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.io.transfer;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

public interface ICloudIOTransferTask extends Runnable {
    CloudIOFile getCloudIOFile();

    CloudDataType getCloudDataType();

    void stop(int stopType, int limitErrorCode);

    /** Whether this task's result means the tasks still waiting should be aborted. */
    boolean isAbortOtherTask();

    void abort(CloudIOFile abortIOFile, CloudKitError abortError);
}
