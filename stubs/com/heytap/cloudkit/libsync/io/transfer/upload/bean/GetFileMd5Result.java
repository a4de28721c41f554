// Stand-in for the CloudKit SDK's result of hashing a large upload (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.io.transfer.upload.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public class GetFileMd5Result {
    public final String md5;
    public final CloudKitError cloudKitError;

    public GetFileMd5Result(String md5, CloudKitError cloudKitError) {
        this.md5 = md5;
        this.cloudKitError = cloudKitError;
    }

    public static GetFileMd5Result getErrorResult(CloudKitError cloudKitError) {
        return new GetFileMd5Result("", cloudKitError);
    }
}
