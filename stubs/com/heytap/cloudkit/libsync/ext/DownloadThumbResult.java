// Stand-in for the CloudKit SDK's result of a thumbnail download (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.ext;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

import java.io.InputStream;

public class DownloadThumbResult {
    public final CloudKitError cloudKitError;
    public final String fileMd5;
    public final InputStream inputStream;

    public DownloadThumbResult(CloudKitError cloudKitError) {
        this(cloudKitError, "", null);
    }

    public DownloadThumbResult(CloudKitError cloudKitError, String fileMd5, InputStream inputStream) {
        this.cloudKitError = cloudKitError;
        this.fileMd5 = fileMd5;
        this.inputStream = inputStream;
    }
}
