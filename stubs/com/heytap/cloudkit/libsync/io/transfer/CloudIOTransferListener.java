// Stand-in for the CloudKit SDK's callback of a transfer task (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.io.transfer;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

public interface CloudIOTransferListener {
    void onStart(CloudIOFile cloudIOFile, CloudDataType cloudDataType);

    void onResumeProgress(long currentFileSize, CloudIOFile cloudIOFile, CloudDataType cloudDataType);

    /** Every progress step. */
    void onProcess(CloudIOFile cloudIOFile, CloudDataType cloudDataType, long currentSize, long totalSize);

    /** Progress steps thinned out to the configured rate. */
    void onProcessLimitCall(CloudIOFile cloudIOFile, CloudDataType cloudDataType, long currentSize, long totalSize);

    void onFinish(CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudKitError cloudKitError);
}
