/*
 * Runs the sliced download for large files: the base class drives the slicing, and this subclass
 * supplies one CloudSliceFileDownloadTask callable per slice entity. The slice size comes from the
 * CloudIOFile, which CloudIODownloadTask fills from the server metadata before choosing this task.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import com.heytap.cloudkit.libcommon.db.io.CloudSliceFileEntity;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOTransferListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudSliceFileListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudSliceFileResult;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.concurrent.Callable;

class CloudLargerFileDownloadTask extends CloudBaseLargerFileDownloadTask {

    public CloudLargerFileDownloadTask(TransferContext transferContext, CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudIOTransferListener cloudIOTransferListener) {
        super(transferContext, cloudIOFile, cloudDataType, cloudIOTransferListener);
    }

    /**
     * Builds a new callable on every call, so each slice entity gets its own task. That task
     * reports through the given sliceFileListener.
     */
    @Override
    public Callable<CloudSliceFileResult> createCloudSliceCallable(TransferContext context, CloudSliceFileEntity entity, CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudSliceFileListener sliceFileListener) {
        return new CloudSliceFileDownloadTask(context, entity, cloudIOFile, cloudDataType, sliceFileListener);
    }

    /**
     * Set by preGetDownloadInfo from the server reply. For a large file that passed validation,
     * the value is positive, because zero and negative values are rejected there.
     */
    @Override
    public int getSliceSize() {
        return getCloudIOFile().getSliceSize();
    }
}
