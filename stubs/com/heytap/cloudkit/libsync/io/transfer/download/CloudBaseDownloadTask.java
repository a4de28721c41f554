// Stand-in for the CloudKit SDK's base of a download task that asks the server first (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.io.transfer.download;

import android.content.Context;

import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudBizError;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOBaseTask;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOTransferListener;
import com.heytap.cloudkit.libsync.io.transfer.ICloudIOTransferTask;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

/**
 * Records the task, fetches the file's details from the server (preGetDownloadInfo), then hands
 * the transfer to the small or sliced task that getRealDownloadTask picks; that task ends through
 * a listener that also records the result.
 */
public abstract class CloudBaseDownloadTask extends CloudIOBaseTask {
    private static final CloudKitError DOWNLOAD_STOP =
            new CloudKitError(4213, CloudBizError.MANUAL_STOP.getCode(), "download stopped");

    public CloudBaseDownloadTask(Context context, CloudIOFile cloudIOFile, CloudDataType cloudDataType,
                                 CloudIOTransferListener cloudIOTransferListener) {
        super(new TransferContext(context), cloudIOFile, cloudDataType, cloudIOTransferListener);
    }

    public static CloudKitError getDownloadStopError(CloudIOFile cloudIOFile, int stopType, int limitErrorCode) {
        return CloudKitError.createFormatErrorByStopType(DOWNLOAD_STOP, stopType, limitErrorCode,
                CloudIOLogger.getPrintLog(cloudIOFile));
    }

    /** Fetches the file's details and stores them on cloudIOFile; false after it reported a failure. */
    public abstract boolean preGetDownloadInfo();

    public abstract ICloudIOTransferTask getRealDownloadTask();

    protected CloudDataBase getCloudDataBase() {
        return CloudDataBase.getInstance(cloudDataType);
    }

    /** True after it reported the stop, so the caller must return. */
    protected boolean checkStop(String from) {
        if (!transferContext.isStop()) {
            return false;
        }
        CloudIOLogger.i(getClass().getSimpleName(), "download stop " + from + getLogMsg());
        onFinishUpdateStatus(getDownloadStopError(cloudIOFile, transferContext.getStopType(),
                transferContext.getLimitErrorCode()), cloudIOFile, cloudIOTransferListener, cloudDataType);
        return true;
    }

    /** Passes progress on and records the result before passing it on. */
    protected CloudIOTransferListener createDownloadFileTransferListener(CloudIOTransferListener listener) {
        return new CloudIOTransferListener() {
            @Override
            public void onStart(CloudIOFile file, CloudDataType type) {
                listener.onStart(file, type);
            }

            @Override
            public void onResumeProgress(long currentFileSize, CloudIOFile file, CloudDataType type) {
                listener.onResumeProgress(currentFileSize, file, type);
            }

            @Override
            public void onProcess(CloudIOFile file, CloudDataType type, long currentSize, long totalSize) {
                listener.onProcess(file, type, currentSize, totalSize);
            }

            @Override
            public void onProcessLimitCall(CloudIOFile file, CloudDataType type, long currentSize, long totalSize) {
                listener.onProcessLimitCall(file, type, currentSize, totalSize);
            }

            @Override
            public void onFinish(CloudIOFile file, CloudDataType type, CloudKitError error) {
                onFinishUpdateStatus(error, file, listener, type);
            }
        };
    }

    @Override
    public void run() {
        if (checkAbort("before start") || checkStop("before start")) {
            return;
        }
        insertOrUpdateTask(cloudIOFile, getCloudDataBase().getIoManager().queryExistCloudIOFile(cloudIOFile), cloudDataType);
        cloudIOTransferListener.onStart(cloudIOFile, cloudDataType);
        if (!preGetDownloadInfo() || checkStop("after download info")) {
            return;
        }
        getRealDownloadTask().run();
    }

    @Override
    public CloudIOFile getCloudIOFile() {
        return cloudIOFile;
    }

    @Override
    public CloudDataType getCloudDataType() {
        return cloudDataType;
    }

    /** The real task shares the transfer context, so it sees the stop too. */
    @Override
    public void stop(int stopType, int limitErrorCode) {
        transferContext.stop(stopType, limitErrorCode);
    }

    @Override
    public void abort(CloudIOFile abortIOFile, CloudKitError abortError) {
        setAbort(abortError);
    }
}
