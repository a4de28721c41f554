/*
 * Downloads one slice of a file as an HTTP byte range and writes it into the file's cache file at
 * that slice's offset, returning a CloudSliceFileResult from call(). call() derives the range from
 * the slice entity and confirms the TransferContext is neither stopped nor failed. It then runs
 * downloadAndSaveSlice, retrying only on ReadNetIOException, with longer waits each time. Results
 * passed through setDownloadSliceResult update the slice's database row and notify the slice
 * listener; failures also mark the TransferContext failed, so slices using that context stop at
 * their next isAllowCall. Subclasses supply the headers, the request, the accepted status codes
 * and the MD5 parsing.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import android.net.Uri;

import com.heytap.cloudkit.libcommon.bean.io.CloudSliceStatus;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.db.io.CloudSliceFileEntity;
import com.heytap.cloudkit.libcommon.db.io.CloudSliceFileDao;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.CloudNetworkException;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.ext.ReadNetIOException;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudIStopListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudParseSliceMd5Result;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudSliceFileListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudSliceFileResult;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

abstract class CloudBaseSliceFileDownloadTask implements Callable<CloudSliceFileResult>, CloudIStopListener {

    private static final String TAG = "CloudBaseSliceFileDownloadTask";

    /**
     * Slice row: sliceNumber counts from 1, and together with sliceSize and chunkSize it gives the
     * range and the write offset; errorCode and errorMsg are overwritten by each result.
     */
    private final CloudSliceFileEntity cloudSliceFile;
    private final CloudIOFile cloudIOFile;
    private final CloudDataType cloudDataType;
    private final CloudSliceFileListener cloudSliceFileListener;

    private final TransferContext transferContext;
    /**
     * Volatile and cleared after every attempt, so onStop on another thread cancels only the
     * current attempt's request.
     */
    private volatile Call<ResponseBody> downloadSliceCall;

    /**
     * Number of retry waits already taken; call allows at most three attempts.
     */
    private int retryCount = 0;

    /**
     * Cancelling makes the blocked execute or stream read throw; when the context reads as
     * stopped, doExceptionError or isAllowCall then reports a stop error instead of a network one.
     */
    @Override
    public synchronized void onStop(int stopType, int limitErrorCode) {
        if (null != downloadSliceCall) {
            CloudIOLogger.i(TAG,
                "onStop download slice stopType:" + stopType + " limitErrorCode:" + limitErrorCode + " "
                    + getLogMsg(getRange()));
            downloadSliceCall.cancel();
        }
    }

    public CloudBaseSliceFileDownloadTask(TransferContext transferContext,
        CloudSliceFileEntity cloudSliceFile,
        CloudIOFile cloudIOFile,
        CloudDataType cloudDataType,
        CloudSliceFileListener cloudSliceFileListener) {
        this.cloudSliceFile = cloudSliceFile;
        this.cloudIOFile = cloudIOFile;
        this.cloudDataType = cloudDataType;
        this.cloudSliceFileListener = cloudSliceFileListener;
        this.transferContext = transferContext;
        transferContext.addCloudIStopListener(this);
    }

    private boolean checkStop() {
        return transferContext.isStop();
    }

    /**
     * Maps the save result: an MD5 mismatch gives an error tagged with the range, any other
     * failure gives the save error with its message or an empty string, and success gives
     * NO_ERROR.
     */
    private CloudKitError doDownloadStreamSuccess(CloudDownloadSaveUtil.CloudDownloadSaveResult cloudDownloadSaveResult,
        String range) {
        if (!cloudDownloadSaveResult.isSuccess) {
            if (cloudDownloadSaveResult.isMd5NotMatchError) {
                return CloudKitError.createByFormat(CloudKitError.DOWNLOAD_BIG_FILE_SLICE_MD5_FAIL,
                    cloudDownloadSaveResult.errorMsg + " " + range);
            } else {
                return CloudKitError.createByFormat(CloudKitError.DOWNLOAD_BIG_FILE_SAVE_SLICE_FAIL,
                    cloudDownloadSaveResult.errorMsg == null ? "" : cloudDownloadSaveResult.errorMsg);
            }
        }
        return CloudKitError.NO_ERROR;
    }

    /**
     * The stop check comes first so that exceptions caused by onStop cancelling the call are
     * reported as a stop carrying the context's stop type and limit code.
     */
    private CloudKitError doExceptionError(Exception e) {
        if (checkStop()) {
            return CloudKitError.createFormatErrorByStopType(CloudKitError.DOWNLOAD_BIG_FILE_STOP_SLICE,
                transferContext.getStopType(),
                transferContext.getLimitErrorCode(), "download run stop request ");
        }

        CloudLog.error(TAG, "download slice file downloadSlices fail exception :" + e.getMessage());
        if (CloudNetworkException.doException(e) == CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError()) {
            return CloudKitError.createByFormat(CloudKitError.DOWNLOAD_BIG_FILE_SAVE_SLICE_NETWORK_ERROR,
                e.getMessage());
        }
        return CloudKitError.createByFormat(CloudKitError.DOWNLOAD_BIG_FILE_SAVE_SLICE_EXCEPTION,
            e.getMessage() == null ? "" : e.getMessage());
    }

    /**
     * Returns a result for each handled outcome; exceptions from execute, the body stream or the
     * write propagate to call, which decides whether to retry. Stop is checked after the response
     * and again after the write, so a stop overrides whatever the server or disk returned.
     */
    private CloudSliceFileResult downloadAndSaveSlice(String range)
        throws ReadNetIOException, IOException {
        Map<String, String> headers = this.getHeaders(cloudIOFile);
        // getHeaders must return a mutable map, because the Range header is put into it here.
        headers.put("Range", range);

        downloadSliceCall = createDownloadSliceCall(cloudIOFile, headers);

        Response<ResponseBody> sliceRsp = downloadSliceCall.execute();

        if (checkStop()) {
            return setDownloadSliceResult(
                CloudKitError.createFormatErrorByStopType(CloudKitError.DOWNLOAD_BIG_FILE_STOP_SLICE,
                    transferContext.getStopType(),
                    transferContext.getLimitErrorCode(), "download slice after rsp stop "),
                range);
        }

        CloudKitError rspCloudKitError = isDownloadSliceRspSuccess(sliceRsp);
        if (!rspCloudKitError.isSuccess()) {
            return setDownloadSliceResult(rspCloudKitError, range);
        }

        // A failed MD5 parse result is returned as the subclass built it; this method does not
        // pass it through setDownloadSliceResult, so the row update, listener call and context
        // failure flag do not happen here on that path.
        CloudParseSliceMd5Result cloudParseSliceMd5Result = parseSliceMd5(sliceRsp, cloudIOFile, range);
        if (!cloudParseSliceMd5Result.getSliceFileResult().cloudSyncError.isSuccess()) {
            return cloudParseSliceMd5Result.getSliceFileResult();
        }

        // Precondition: the file's cache URI already points at the target file, because this slice
        // is written into that file at its own offset.
        String saveDestPath = cloudIOFile.getCacheUri();
        File cacheFile = new File(Uri.parse(saveDestPath).getPath());
        // The write offset equals the start of the requested range, so with sliceSize 4194304,
        // slice 3 lands at byte 8388608 regardless of when it finishes.
        CloudDownloadSaveUtil.CloudDownloadSaveResult cloudDownloadSaveResult =
            CloudDownloadSaveUtil.writeSlice(cacheFile,
                (cloudSliceFile.sliceNumber - 1) * cloudSliceFile.sliceSize,   //当前slice起始位置
                cloudParseSliceMd5Result.isNeedCheckSliceMd5(),
                cloudParseSliceMd5Result.getRangeMd5(),
                sliceRsp.body().byteStream(), sliceRsp.body().contentLength(), (finishSize, totalSize) -> {
                    cloudSliceFileListener.onProgress(cloudIOFile, cloudSliceFile, finishSize, totalSize);
                });

        if (checkStop()) {
            return setDownloadSliceResult(
                CloudKitError.createFormatErrorByStopType(CloudKitError.DOWNLOAD_BIG_FILE_STOP_SLICE,
                    transferContext.getStopType(),
                    transferContext.getLimitErrorCode(), "download slice file after save stop"),
                range);
        }

        CloudKitError cloudKitError = doDownloadStreamSuccess(cloudDownloadSaveResult, range);
        return setDownloadSliceResult(cloudKitError, range);
    }

    private CloudDataBase getCloudDataBase() {
        return CloudDataBase.getInstance(cloudDataType);
    }

    /**
     * HTTP ranges include both ends, hence the -1. For sliceNumber 3, sliceSize 4194304 and
     * chunkSize 4194304 this gives bytes=8388608-12582911, and a last chunk of 1000 bytes gives
     * bytes=8388608-8389607.
     */
    private String getRange() {
        long firstByteInd = (cloudSliceFile.sliceNumber - 1) * cloudSliceFile.sliceSize;
        long lastSliceFileLastByteInd = (cloudSliceFile.sliceNumber - 1) * cloudSliceFile.sliceSize
            + cloudSliceFile.chunkSize - 1;
        String range = "bytes=" + firstByteInd + "-" + lastSliceFileLastByteInd;
        return range;
    }

    /**
     * A failure already set on the context, for example by another slice's setDownloadSliceResult,
     * is returned unchanged, so this slice sends no request and is marked failed with that same
     * error.
     */
    private CloudKitError isAllowCall() {
        if (checkStop()) {
            return
                CloudKitError.createFormatErrorByStopType(CloudKitError.DOWNLOAD_BIG_FILE_STOP_SLICE,
                    transferContext.getStopType(),
                    transferContext.getLimitErrorCode(), "download slice file call start stop");
        }

        if (transferContext.isFail()) {
            return transferContext.getFailCloudKitError();
        }
        return CloudKitError.NO_ERROR;
    }

    /**
     * Which status codes count as success is up to the subclass. A rejected code becomes
     * DOWNLOAD_BIG_FILE_SLICE_RSP_FAIL with that code as the sub server error; the null-body check
     * runs only once the status passes.
     */
    private CloudKitError isDownloadSliceRspSuccess(Response<ResponseBody> sliceRsp) {
        if (!isDownloadSliceRspSuccess(sliceRsp.code())) {
            CloudKitError cloudKitError = CloudKitError.createByFormat(
                CloudKitError.DOWNLOAD_BIG_FILE_SLICE_RSP_FAIL,
                String.valueOf(sliceRsp.code()), sliceRsp.message());
            cloudKitError.setSubServerErrorCode(sliceRsp.code());
            return cloudKitError;
        } else if (sliceRsp.body() == null) {
            return CloudKitError.DOWNLOAD_BIG_FILE_SLICE_RSP_BODY_NULL;
        }
        return CloudKitError.NO_ERROR;
    }

    private synchronized void releaseCall() {
        this.downloadSliceCall = null;
    }

    public String getLogMsg(String range) {
        return new StringBuilder(" ").append(range).append(" ")
            .append(CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile))
            .toString();
    }

    /**
     * Copies the error onto the slice entity, then writes FAIL or SUCCESS for the row matched by
     * sliceNumber and fileTaskId, notifies the listener and wraps everything in the returned
     * result. Success is judged by the inner error code alone.
     */
    public CloudSliceFileResult setDownloadSliceResult(CloudKitError cloudKitError, String range) {
        int innerError = cloudKitError.getInnerErrorCode();
        String outError = cloudKitError.getErrorMsg();

        //存储对应的错误原因和errorCode
        cloudSliceFile.errorCode = innerError;
        cloudSliceFile.errorMsg = outError;
        // A failure also marks the whole context failed, which isAllowCall turns into an early
        // exit for any slice holding the same context.
        if (innerError != CloudKitError.NO_ERROR.getInnerErrorCode()) {
            //分片下载存储失败，设置全局异常
            transferContext.setFail(cloudKitError);
            //本分片处于下载失败状态
            CloudSliceFileDao sliceFileDao = getCloudDataBase().getTaskDao();
            int result = sliceFileDao
                .updateSliceStatusAndError(CloudSliceStatus.FAIL.getStatus(),
                    cloudSliceFile.errorCode,
                    cloudSliceFile.sliceNumber, cloudSliceFile.fileTaskId,
                    cloudSliceFile.errorMsg);

            CloudLog.error(TAG, "download slice file fail setDownloadSliceResult fileTaskId:"
                + cloudIOFile.getId() + " db.result:" + result + " " + cloudKitError.getErrorMsg()
                + getLogMsg(range));
        } else {
            CloudSliceFileDao sliceFileDao = getCloudDataBase().getTaskDao();
            int result = sliceFileDao
                .updateSliceStatusAndError(CloudSliceStatus.SUCCESS.getStatus(),
                    cloudSliceFile.errorCode, cloudSliceFile.sliceNumber,
                    cloudSliceFile.fileTaskId, cloudSliceFile.errorMsg);

            CloudLog.error(TAG, "download slice file success setDownloadSliceResult fileTaskId:"
                + cloudIOFile.getId() + " db.result:" + result + getLogMsg(range));
        }

        cloudSliceFileListener.onFinish(cloudIOFile, cloudSliceFile, cloudKitError);
        return new CloudSliceFileResult(cloudIOFile, cloudSliceFile, cloudKitError);
    }

    /**
     * Attempts run while retryCount is below 3, and only ReadNetIOException is retried. The waits
     * are 3 s, 6 s and 9 s as retryCount becomes 1, 2 and 3, so a third failing attempt is still
     * followed by a 9 s wait before the loop ends. Any other exception, or an interrupt during a
     * wait, is reported at once through doExceptionError.
     */
    @Override
    public CloudSliceFileResult call() {
        String range = getRange();

        while (retryCount < 3) {
            CloudKitError cloudKitError = this.isAllowCall();
            if (!cloudKitError.isSuccess()) {
                return setDownloadSliceResult(cloudKitError, range);
            }

            CloudIOLogger.i(TAG,
                "download slice file call start size: " + cloudIOFile.getFileSize() + getLogMsg(range)
                    + "retryCount:" + retryCount);
            try {
                return downloadAndSaveSlice(range);
            } catch (Exception e) {
                if (!(e instanceof ReadNetIOException) || retryCount >= 3) {
                    return setDownloadSliceResult(doExceptionError(e), range);
                }
                CloudLog.error(TAG, "download slice file downloadSlices fail exception network error :"
                    + e.getMessage() + "retryCount:" + retryCount);
                // 网络读取异常，等待递增的时间后重试
                try {
                    // The pre-increment makes the first wait 3000 ms rather than zero.
                    Thread.sleep(++retryCount * 3000L);
                } catch (InterruptedException interruptedException) {
                    CloudLog.error(TAG, "intercept retry interruptedException maxRetryCount:" + retryCount + " "
                        + interruptedException.getMessage());
                    return setDownloadSliceResult(doExceptionError(e), range);
                }
            } finally {
                // Runs after each attempt, including after the retry wait, so the finished call is
                // dropped before the next one is created.
                releaseCall();
            }
        }

        // Reached only after three attempts that all failed with ReadNetIOException; the second
        // argument fills the range parameter, which is used only in the log text.
        return setDownloadSliceResult(
            CloudKitError.DOWNLOAD_BIG_FILE_SAVE_SLICE_NETWORK_ERROR,
            "after retry 3 times still fail " + range);
    }

    /**
     * 抽象方法
     */

    public abstract boolean isDownloadSliceRspSuccess(int code);

    /**
     * Builds the ranged request from getHeaders' map plus Range; downloadAndSaveSlice executes it
     * synchronously.
     */
    public abstract Call<ResponseBody> createDownloadSliceCall(CloudIOFile cloudIoFile, Map<String, String> headers);

    /**
     * Called once per attempt, and Range is then put into the returned map.
     */
    public abstract Map<String, String> getHeaders(CloudIOFile cloudIOFile);

    /**
     * 根据实际的，请求的产生的结果来获取文件的md5
     */
    public abstract CloudParseSliceMd5Result parseSliceMd5(Response<ResponseBody> sliceRsp, CloudIOFile cloudIOFile,
        String range);
}
