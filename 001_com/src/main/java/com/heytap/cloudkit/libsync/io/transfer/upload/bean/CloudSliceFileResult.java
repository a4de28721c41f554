/*
 * Pairs an upload file and its slice entity with an error, giving one return value for a slicing
 * step that either succeeded or failed.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload.bean;

import com.heytap.cloudkit.libcommon.db.io.CloudSliceFileEntity;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

public class CloudSliceFileResult {

    public final CloudIOFile file;
    public final CloudSliceFileEntity cloudSliceFile;
    public final CloudKitError cloudSyncError;


    public CloudKitError getCloudSyncError(){
        return cloudSyncError;
    }


    public CloudSliceFileResult(CloudIOFile file,CloudSliceFileEntity cloudSliceFile,
                                CloudKitError cloudSyncError){
        this.file = file;
        this.cloudSliceFile = cloudSliceFile;
        this.cloudSyncError = cloudSyncError;
    }

    /**
     * Error-only form, in which file and cloudSliceFile are null, so callers check the error
     * before using them.
     */
    public CloudSliceFileResult(CloudKitError cloudSyncError){
        file = null;
        cloudSliceFile = null;
        this.cloudSyncError = cloudSyncError;
    }

}
