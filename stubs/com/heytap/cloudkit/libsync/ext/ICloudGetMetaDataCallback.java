// Stand-in for the CloudKit SDK's callback of a metadata query (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.ext;

import com.heytap.cloudkit.libsync.bean.CloudGetMetaDataResult;

public interface ICloudGetMetaDataCallback {
    void onResult(CloudGetMetaDataResult result);
}
