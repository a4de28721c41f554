/*
 * Base for a single upload or download task that shares an abort flag with other tasks through
 * TransferContext. insertOrUpdateTask writes or resets the task row before transfer, with
 * subclasses persisting a reused row in updateDbCloudIoFile. onFinishUpdateStatus deletes the row
 * on success or records the failure, stores the result and then calls the listener.
 * isAbortOtherTask reads that stored result to tell whether other tasks should stop. checkAbort
 * turns an abort set through setAbort into a finished, failed task.
 */
package com.heytap.cloudkit.libsync.io.transfer;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOStatus;
import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.db.CloudDataBaseType;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

public abstract class CloudIOBaseTask implements ICloudIOTransferTask {
    /**
     * Uses the concrete subclass's simple name, so log lines show which task type wrote them.
     */
    private final String TAG = getClass().getSimpleName();

    protected final CloudIOTransferListener cloudIOTransferListener;
    protected final CloudDataType cloudDataType;
    protected final TransferContext transferContext;
    protected final CloudIOFile cloudIOFile;
    /**
     * Last finishing error, written only by onFinishUpdateStatus and null until then.
     */
    private CloudKitError cloudIOResult;

    public CloudIOBaseTask(TransferContext transferContext, CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudIOTransferListener cloudIOTransferListener) {
        this.transferContext = transferContext;
        this.cloudIOFile = cloudIOFile;
        this.cloudDataType = cloudDataType;
        this.cloudIOTransferListener = cloudIOTransferListener;
    }


    private void setCloudIOResult(CloudKitError cloudIOResult) {
        this.cloudIOResult = cloudIOResult;
    }


    public boolean checkAbort(final String from) {
        // Both the flag and an error are required, because the error becomes the task's final
        // result. A true return tells the caller to stop, since the listener has already been
        // notified.
        if (transferContext.isAbort() && null != transferContext.getAbortCloudKitError()) {
            if (cloudIOFile.getType() == CloudIOType.DOWNLOAD.getType()) {
                CloudLog.debug(TAG, "download checkAbort abort success call finish stopType:" + transferContext.getAbortCloudKitError() + ", from:" + from + getLogMsg());
            } else {
                CloudLog.debug(TAG, "upload checkAbort abort success call finish stopType:" + transferContext.getAbortCloudKitError() + ", from:" + from + getLogMsg());
            }
            onFinishUpdateStatus(transferContext.getAbortCloudKitError(), cloudIOFile, cloudIOTransferListener, cloudDataType);
            return true;
        } else {
            return false;
        }
    }

    public String getLogMsg() {
        return CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile);
    }


    public void insertOrUpdateTask(CloudIOFile cloudIOFile, CloudIOFile fileTask, CloudDataType cloudDataType) {
        CloudDataBase db = CloudDataBase.getInstance(cloudDataType);
        String fileInfo = CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile);
        long currentTime = System.currentTimeMillis();
        // A null fileTask means no stored row exists. The insert's generated id is copied back so
        // that later updates and deletes target that row.
        if (null == fileTask) {
            cloudIOFile.setUpdateTime(currentTime);
            long fileTaskId = db.getIoDao().insertCloudIOFile(cloudIOFile);
            cloudIOFile.setId(fileTaskId);
            CloudIOLogger.i(TAG, "ready insert fileTaskId:" + fileTaskId + " " + fileInfo);
        } else {
            // A reused row is reset to INIT with the NO_ERROR fields, and it takes priority,
            // extra, record id and limit type from the new request before the subclass persists
            // it.
            fileTask.setStatus(CloudIOStatus.INIT.getStatus());
            fileTask.setErrorCode(CloudKitError.NO_ERROR.getInnerErrorCode());
            fileTask.setSubErrorCode(CloudKitError.NO_ERROR.getBizSubErrorCode());
            fileTask.setErrorMsg(CloudKitError.NO_ERROR.getErrorMsg());
            fileTask.setUpdateTime(currentTime);
            fileTask.setPriority(cloudIOFile.getPriority());
            fileTask.setExtra(cloudIOFile.getExtra());
            fileTask.setRecordId(cloudIOFile.getRecordId());
            fileTask.setLimitType(cloudIOFile.getLimitType());
            updateDbCloudIoFile(db, fileTask, currentTime, cloudIOFile, fileInfo);
            // The reused row is then applied to cloudIOFile through set, so the caller continues
            // from the stored task.
            cloudIOFile.set(fileTask);
        }
    }


    /**
     * 更新数据
     *
     * @param cloudDataBase     数据库
     * @param task              保存的值
     * @param time              时间
     * @param cloudIOFile       原始的值
     * @param cloudIOAbilityLog 日志
     */
    public abstract void updateDbCloudIoFile(CloudDataBase cloudDataBase, CloudIOFile task, long time, CloudIOFile cloudIOFile, String cloudIOAbilityLog);


    @Override
    public boolean isAbortOtherTask() {
        boolean abortOtherTask;
        // Reads the field once, so the check and the log use the same value.
        CloudKitError cloudIOResult = this.cloudIOResult;
        // A task that was itself aborted never triggers another abort, so one failure does not
        // cascade repeatedly.
        if (!transferContext.isAbort() && null != cloudIOResult && needAbort(cloudIOResult)) {
            abortOtherTask = true;
        } else {
            abortOtherTask = false;
        }
        if (abortOtherTask) {
            CloudLog.debug(TAG, "isAbortOtherTask true cloudIOResult:" + cloudIOResult);
        }
        return abortOtherTask;
    }

    /**
     * 是否需要停止后续任务
     *
     * @param cloudIOResult 上传/下载的结果
     * @return boolean
     */
    public boolean needAbort(CloudKitError cloudIOResult) {
        // Only these three sub server codes stop other tasks; every other code returns false.
        return cloudIOResult.getSubServerErrorCode() == 233
                || cloudIOResult.getSubServerErrorCode() == 401
                || cloudIOResult.getSubServerErrorCode() == 423;

    }


    /**
     * 数据库操作，成功时删除任务，失败时更新错误状态
     *
     * @param cloudKitError         结果
     * @param cloudIOFile           文件
     * @param cloudIOTransferListener 监听
     * @param cloudDataType         数据类型
     */
    public void onFinishUpdateStatus(CloudKitError cloudKitError, CloudIOFile cloudIOFile, CloudIOTransferListener cloudIOTransferListener, CloudDataType cloudDataType
    ) {
        // The error fields are copied onto the file first, because the success test below reads
        // them back from the file.
        int errorCode = cloudKitError.getInnerErrorCode();
        String errorMsg = cloudKitError.getErrorMsg();
        cloudIOFile.setErrorCode(errorCode);
        cloudIOFile.setSubErrorCode(cloudKitError.getBizSubErrorCode());
        cloudIOFile.setErrorMsg(errorMsg);
        int result;
        CloudDataBase db = CloudDataBase.getInstance(cloudDataType);
        CloudIOStatus status;
        if (cloudIOFile.getErrorCode() == CloudKitError.NO_ERROR.getInnerErrorCode()) {
            status = CloudIOStatus.SUCCESS;
            // Success removes the task row entirely, so nothing remains to resume.
            result = db.getIoManager().deleteCloudIOFile(cloudIOFile);
            CloudIOLogger.i(TAG, "onFinishUpdateStatus status:" + status + ",db.result:" + result + ", size:" + cloudIOFile.getFileSize() + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile));
        } else {
            status = CloudIOStatus.FAIL;
            cloudIOFile.setUpdateTime(System.currentTimeMillis());
                        // Failed uploads are located by file URI. Other types are located by file
                        // path, and their cloud id and thumbnail info are also passed to the
                        // update.
                        if (cloudIOFile.getType() == CloudIOType.UPLOAD.getType()) {
                result = db.getIoDao().updateStatusByUri(status.getStatus(), cloudIOFile.getErrorCode(), cloudIOFile.getSubErrorCode(),
                        cloudIOFile.getErrorMsg(), cloudIOFile.getUpdateTime(), cloudIOFile.getModule(), cloudIOFile.getZone(), cloudIOFile.getType(),
                        cloudIOFile.getFileUri(), cloudIOFile.getMd5(), cloudIOFile.getShareInfo());
            } else {
                result = db.getIoDao().updateStatusByPath(status.getStatus(), cloudIOFile.getErrorCode(), cloudIOFile.getSubErrorCode(),
                        cloudIOFile.getErrorMsg(), cloudIOFile.getUpdateTime(), cloudIOFile.getModule(), cloudIOFile.getZone(), cloudIOFile.getType(),
                        cloudIOFile.getFilePath(), cloudIOFile.getMd5(), cloudIOFile.getCloudId(), cloudIOFile.getCloudThumbInfo(), cloudIOFile.getShareInfo());
            }
            CloudIOLogger.i(TAG, "onFinishUpdateStatus status:" + status + ",db.result:" + result + ",size:" + cloudIOFile.getFileSize() + ", " + cloudKitError + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile));
        }
        // Status and result are set before onFinish, so a listener that calls isAbortOtherTask
        // already sees this result.
        cloudIOFile.setStatus(status.getStatus());
        setCloudIOResult(cloudKitError);
        cloudIOTransferListener.onFinish(cloudIOFile, cloudDataType, cloudKitError);
    }

    /**
     * 设置任务停止
     *
     * @param cloudKitError 停止原因
     */
    public void setAbort(CloudKitError cloudKitError) {
        // Changes the shared context; later checkAbort calls on tasks using it finish with this
        // error.
        transferContext.setAbort(true, cloudKitError);
    }

}
