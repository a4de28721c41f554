// Stand-in for the CloudKit SDK's choice of the task that transfers a file (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.io.transfer;

import android.content.Context;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;
import com.heytap.cloudkit.libsync.io.scheduler.CloudIOThreadPoolMgr;
import com.heytap.cloudkit.libsync.io.slicerule.CloudSliceRuleController;
import com.heytap.cloudkit.libsync.io.transfer.download.CloudIODownloadTask;
import com.heytap.cloudkit.libsync.io.transfer.download.CloudThumbFileDownloadTask;
import com.heytap.cloudkit.libsync.io.transfer.upload.CloudIOUploadTask;
import com.heytap.cloudkit.libsync.io.transfer.upload.CloudLargerFileUploadTask;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

/**
 * Uploads: a file the slice rule counts as small goes up in one request, a larger one in slices.
 * Downloads: a thumbnail is fetched directly, any other file asks the server first and then picks.
 */
public final class CloudIOTransferFactory {
    private CloudIOTransferFactory() {
    }

    public static ICloudIOTransferTask create(Context context, CloudIOFile cloudIOFile, CloudDataType cloudDataType,
                                              CloudIOTransferListener listener) {
        if (cloudIOFile.getType() == CloudIOType.UPLOAD.getType()) {
            if (CloudSliceRuleController.isSmallFile(cloudIOFile.getSliceRuleId(), cloudIOFile.getFileSize())) {
                return new CloudIOUploadTask(context, cloudIOFile, cloudDataType, listener);
            }
            return new CloudLargerFileUploadTask(context, cloudIOFile, cloudDataType, listener);
        }
        if (CloudIOThreadPoolMgr.isDownloadThumb(cloudIOFile)) {
            return new CloudThumbFileDownloadTask(context, cloudIOFile, cloudDataType, listener);
        }
        return new CloudIODownloadTask(context, cloudIOFile, cloudDataType, listener);
    }
}
