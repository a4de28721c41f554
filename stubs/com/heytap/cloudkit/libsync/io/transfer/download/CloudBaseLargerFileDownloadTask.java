// Stand-in for the CloudKit SDK's base of a large download fetched in ranged slices (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.io.transfer.download;

import com.heytap.cloudkit.libcommon.bean.io.CloudSliceStatus;
import com.heytap.cloudkit.libcommon.db.io.CloudSliceFileEntity;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;
import com.heytap.cloudkit.libsync.io.CloudIOConfig;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.net.LimitFileProgressHelper;
import com.heytap.cloudkit.libsync.io.slicerule.CloudSliceHelper;
import com.heytap.cloudkit.libsync.io.slicerule.CloudSliceRuleController;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOTransferListener;
import com.heytap.cloudkit.libsync.io.transfer.ICloudIOTransferTask;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudSliceFileListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudSliceFileResult;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Splits the file into slices of getSliceSize bytes, downloads the slices not yet done in
 * parallel into the cache file, and ends with the first failure, a stop, or success.
 */
public abstract class CloudBaseLargerFileDownloadTask implements ICloudIOTransferTask {
    private static final String TAG = "CloudLargerFileDownloadTask";
    private final TransferContext transferContext;
    private final CloudIOFile cloudIOFile;
    private final CloudDataType cloudDataType;
    private final CloudIOTransferListener cloudIOTransferListener;
    private final LimitFileProgressHelper progressHelper = new LimitFileProgressHelper(TAG);

    public CloudBaseLargerFileDownloadTask(TransferContext transferContext, CloudIOFile cloudIOFile,
                                           CloudDataType cloudDataType, CloudIOTransferListener cloudIOTransferListener) {
        this.transferContext = transferContext;
        this.cloudIOFile = cloudIOFile;
        this.cloudDataType = cloudDataType;
        this.cloudIOTransferListener = cloudIOTransferListener;
    }

    public abstract Callable<CloudSliceFileResult> createCloudSliceCallable(TransferContext context, CloudSliceFileEntity entity,
                                                                            CloudIOFile cloudIOFile, CloudDataType cloudDataType,
                                                                            CloudSliceFileListener sliceFileListener);

    public abstract int getSliceSize();

    @Override
    public void run() {
        long fileSize = cloudIOFile.getFileSize();
        long sliceSize = getSliceSize();
        int sliceCount = CloudSliceRuleController.getSliceCount(fileSize, sliceSize);
        List<CloudSliceFileEntity> slices = CloudSliceHelper.getAllCloudSliceFileList(fileSize, sliceSize, sliceCount,
                cloudIOFile, cloudDataType);
        long doneBytes = 0;
        List<CloudSliceFileEntity> pending = new ArrayList<>();
        for (CloudSliceFileEntity slice : slices) {
            if (slice.status == CloudSliceStatus.SUCCESS.getStatus()) {
                doneBytes += slice.chunkSize;
            } else {
                pending.add(slice);
            }
        }
        progressHelper.resumePreProgress(cloudIOFile, cloudDataType, doneBytes, cloudIOTransferListener);
        CloudSliceFileListener sliceListener = new CloudSliceFileListener() {
            @Override
            public void onProgress(CloudIOFile file, CloudSliceFileEntity sliceFile, long progress, long max) {
                progressHelper.onLargeFileTotalProcess(file, cloudDataType, progress, cloudIOTransferListener);
            }

            @Override
            public void onFinish(CloudIOFile file, CloudSliceFileEntity sliceFile, CloudKitError cloudKitError) {
                if (!cloudKitError.isSuccess()) {
                    transferContext.setFail(cloudKitError);
                }
            }
        };
        int threads = Math.max(1, CloudIOConfig.getMaxParallelSliceCount(cloudIOFile));
        ExecutorService executor = new CloudThreadPoolUtil.CloudThreadPoolExecutor(threads, threads, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), new CloudThreadPoolUtil.NamedThreadFactory("IOSliceDownload"),
                new CloudThreadPoolUtil.LoggingRejectHandler());
        CloudKitError result = CloudKitError.NO_ERROR;
        try {
            List<Future<CloudSliceFileResult>> futures = new ArrayList<>();
            for (CloudSliceFileEntity slice : pending) {
                futures.add(executor.submit(createCloudSliceCallable(transferContext, slice, cloudIOFile, cloudDataType, sliceListener)));
            }
            for (Future<CloudSliceFileResult> future : futures) {
                CloudSliceFileResult sliceResult = future.get();
                if (result.isSuccess() && !sliceResult.getCloudSyncError().isSuccess()) {
                    result = sliceResult.getCloudSyncError();
                }
            }
        } catch (Exception e) {
            CloudIOLogger.e(TAG, "download slices failed " + e);
            result = CloudKitError.createByFormat(CloudKitError.DOWNLOAD_BIG_FILE_SAVE_SLICE_EXCEPTION, String.valueOf(e.getMessage()));
        } finally {
            executor.shutdown();
        }
        if (transferContext.isStop()) {
            result = CloudBaseDownloadTask.getDownloadStopError(cloudIOFile, transferContext.getStopType(),
                    transferContext.getLimitErrorCode());
        }
        cloudIOTransferListener.onFinish(cloudIOFile, cloudDataType, result);
    }

    @Override
    public CloudIOFile getCloudIOFile() {
        return cloudIOFile;
    }

    @Override
    public CloudDataType getCloudDataType() {
        return cloudDataType;
    }

    @Override
    public void stop(int stopType, int limitErrorCode) {
        transferContext.stop(stopType, limitErrorCode);
    }

    @Override
    public boolean isAbortOtherTask() {
        return false;
    }

    @Override
    public void abort(CloudIOFile abortIOFile, CloudKitError abortError) {
        transferContext.setAbort(true, abortError);
    }
}
