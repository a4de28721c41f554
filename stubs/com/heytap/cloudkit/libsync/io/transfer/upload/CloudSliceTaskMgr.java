// Stand-in for the CloudKit SDK's runner of the slice uploads of one large file (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.io.transfer.upload;

import com.heytap.cloudkit.libcommon.db.io.CloudSliceFileEntity;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.net.LimitFileProgressHelper;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOTransferListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudSliceFileListener;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudSliceFileResult;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/** Submits the slices not done yet to the pool; get waits for all and gives the first failure or a success. */
public class CloudSliceTaskMgr {
    private final CloudIOFile cloudIOFile;
    private final CloudDataType cloudDataType;
    private final ExecutorService executorService;
    private final int accumulatedSuccessMaxSliceIndex;
    private final List<CloudSliceFileUploadTask> taskList;
    private final LimitFileProgressHelper progressHelper;
    private final CloudIOTransferListener listener;
    private final List<Future<CloudSliceFileResult>> futures = new ArrayList<>();

    public CloudSliceTaskMgr(CloudIOFile cloudIOFile, CloudDataType cloudDataType, ExecutorService executorService,
                             int accumulatedSuccessMaxSliceIndex, List<CloudSliceFileUploadTask> taskList,
                             LimitFileProgressHelper progressHelper, CloudIOTransferListener listener) {
        this.cloudIOFile = cloudIOFile;
        this.cloudDataType = cloudDataType;
        this.executorService = executorService;
        this.accumulatedSuccessMaxSliceIndex = accumulatedSuccessMaxSliceIndex;
        this.taskList = taskList;
        this.progressHelper = progressHelper;
        this.listener = listener;
    }

    public void executeSliceTask() {
        CloudSliceFileListener sliceListener = new CloudSliceFileListener() {
            @Override
            public void onProgress(CloudIOFile file, CloudSliceFileEntity sliceFile, long progress, long max) {
                progressHelper.onLargeFileTotalProcess(file, cloudDataType, progress, listener);
            }

            @Override
            public void onFinish(CloudIOFile file, CloudSliceFileEntity sliceFile, CloudKitError cloudKitError) {
            }
        };
        CloudIOLogger.i("CloudSliceTaskMgr", "execute " + taskList.size() + " slices, done up to index "
                + accumulatedSuccessMaxSliceIndex + CloudIOLogger.getPrintLog(cloudIOFile));
        for (CloudSliceFileUploadTask task : taskList) {
            if (!task.isAlreadySuccess()) {
                task.listener = sliceListener;
                futures.add(executorService.submit(task));
            }
        }
    }

    public CloudSliceFileResult get() throws ExecutionException, InterruptedException {
        CloudSliceFileResult failed = null;
        for (Future<CloudSliceFileResult> future : futures) {
            CloudSliceFileResult result = future.get();
            if (failed == null && !result.getCloudSyncError().isSuccess()) {
                failed = result;
            }
        }
        return failed != null ? failed : new CloudSliceFileResult(CloudKitError.NO_ERROR);
    }
}
