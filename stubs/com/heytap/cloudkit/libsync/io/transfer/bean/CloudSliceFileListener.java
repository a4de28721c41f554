// Stand-in for the CloudKit SDK's callback of one slice of a large file (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.io.transfer.bean;

import com.heytap.cloudkit.libcommon.db.io.CloudSliceFileEntity;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

public interface CloudSliceFileListener {
    void onProgress(CloudIOFile cloudIOFile, CloudSliceFileEntity sliceFile, long progress, long max);

    void onFinish(CloudIOFile cloudIOFile, CloudSliceFileEntity sliceFile, CloudKitError cloudKitError);
}
