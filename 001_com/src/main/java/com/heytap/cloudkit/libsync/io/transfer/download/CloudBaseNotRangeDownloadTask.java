/*
 * Downloads a whole file with one request and no Range header into a local cache file, then
 * reports the outcome to a transfer listener. run() checks for a stop, creates the cache file, and
 * asks the subclass for headers and a Retrofit call. It executes that call synchronously, and
 * isDownloadRspError then validates the response and streams the body to disk with progress. On
 * success the cache URI is stored on the CloudIOFile and in the database, and results of every
 * kind are reported through onFinish. Stopping goes through the TransferContext: onStop cancels
 * the running call, and checkStop between steps turns a stop into a stop error.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import android.content.Context;

import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.CloudNetworkException;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.net.LimitFileProgressHelper;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOTransferListener;
import com.heytap.cloudkit.libsync.io.transfer.ICloudIOTransferTask;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudIStopListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudParseFileMd5Result;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.io.FileNotFoundException;
import java.net.HttpURLConnection;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 单次请求下载整个文件，不按Range分片
 */
abstract class CloudBaseNotRangeDownloadTask implements ICloudIOTransferTask, CloudIStopListener {

    private static final String TAG = "CloudBaseNotRangeDownloadTask";
    /**
     * Holds the stop state read by checkStop; the constructor registers this task on it as a stop
     * listener, which is how onStop gets reached.
     */
    private final TransferContext transferContext;
    private final CloudIOFile cloudIOFile;
    private final CloudIOTransferListener cloudIOFileListener;
    private final CloudDataType cloudDataType;
    /**
     * Receives the running byte count from the save callback in isDownloadRspError, together with
     * the listener.
     */
    private final LimitFileProgressHelper limitFileProgressHelper = new LimitFileProgressHelper(TAG);
    /**
     * The request in flight, set in run just before execute and cleared by releaseCall in run's
     * finally block; onStop reads it under the same lock to cancel it.
     */
    private Call<ResponseBody> call;

    /**
     * Wraps the Android context in a newly created TransferContext, which no other task holds at
     * construction.
     */
    public CloudBaseNotRangeDownloadTask(Context context, CloudIOFile cloudIOFile, CloudDataType cloudDataType,
                                         CloudIOTransferListener cloudIOFileListener) {
        this(new TransferContext(context), cloudIOFile, cloudDataType, cloudIOFileListener);
    }

    public CloudBaseNotRangeDownloadTask(TransferContext transferContext, CloudIOFile cloudIOFile,
                                         CloudDataType cloudDataType, CloudIOTransferListener cloudIOFileListener) {
        this.cloudIOFile = cloudIOFile;
        this.cloudIOFileListener = cloudIOFileListener;
        this.cloudDataType = cloudDataType;
        this.transferContext = transferContext;
        transferContext.addCloudIStopListener(this);
    }

    /**
     * Returns true only after it has already reported the stop through onFinish, so callers must
     * just return; the error is built from the context's stop type and limit error code.
     */
    private boolean checkStop(String from) {
        if (transferContext.isStop()) {
            CloudLog.info(TAG, "download small file checkStop stop success, from:" + from + getLogMsg());
            onFinish(CloudBaseDownloadTask.getDownloadStopError(cloudIOFile, transferContext.getStopType(),
                transferContext.getLimitErrorCode()));
            return true;
        }
        return false;
    }

    /**
     * 异常错误
     */
    private void doException(Exception e) {
        // The cause, when present, is what gets classified below, while the log and error texts
        // use the outer exception's message.
        Throwable tempException = e.getCause() == null ? e : e.getCause();
        CloudLog.error(TAG, "download small file response onFailure " + e.getMessage() + getLogMsg());
        // Checked first because cancelling the call in onStop makes execute throw, and that
        // exception must be reported as a stop rather than a network or response failure.
        if (checkStop("download small file stop in exception")) {
            return;
        }

        // Any code other than the proxy's NETWORK_ERROR falls through to the generic
        // response-failure error at the end.
        int error = CloudNetworkException.doException(tempException);
        if (error == CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError()) {
            CloudKitError cloudKitError =
                CloudKitError.createByFormat(CloudKitError.DOWNLOAD_SMALL_FILE_RSP_NETWORK_ERROR,
                    String.valueOf(error), e.getMessage());
            CloudLog.error(TAG, "download small file response fail network error" + getLogMsg());

            onFinish(cloudKitError);
            return;
        }

        onFinish(CloudKitError.createByFormat(CloudKitError.DOWNLOAD_SMALL_FILE_RSP_FAIL, "",
            "rsp exception " + e.getMessage()));
    }

    /**
     * An MD5 mismatch keeps the save utility's message in the error; any other failed save maps to
     * the fixed save-fail error.
     */
    private CloudKitError doSaveFileFail(CloudDownloadSaveUtil.CloudDownloadSaveResult cloudDownloadSaveResult) {
        if (cloudDownloadSaveResult.isMd5NotMatchError) {
            CloudKitError cloudKitError = CloudKitError.createByFormat(CloudKitError.DOWNLOAD_SMALL_FILE_MD5_FAIL,
                cloudDownloadSaveResult.errorMsg);

            CloudLog.error(TAG, cloudKitError.getErrorMsg() + getLogMsg());
            return cloudKitError;
        } else {
            CloudLog.error(TAG, "download small file save fail " + getLogMsg());
            return CloudKitError.DOWNLOAD_SMALL_FILE_SAVE_FAIL;
        }
    }

    private CloudDataBase getCloudDataBase() {
        return CloudDataBase.getInstance(cloudDataType);
    }

    /**
     * Returns true when it has already reported a stop or failure through onFinish, and false only
     * when the body has been written to the cache file and the save reported success. Checks run
     * in order: stop, HTTP status, the subclass's MD5 parse, null body, save, stop again. Only
     * status 200 passes; a 404, for example, becomes DOWNLOAD_SMALL_FILE_RSP_FAIL with 404 set as
     * the sub server error code.
     */
    private boolean isDownloadRspError(Response<ResponseBody> rsp, GetDownloadCacheFileResult getDownloadCacheFileResult)
        throws FileNotFoundException {
        if (checkStop("download small file after rsp real stop ")) {
            return true;
        }
        if (rsp.code() != HttpURLConnection.HTTP_OK) {
            CloudKitError cloudKitError =
                CloudKitError.createByFormat(CloudKitError.DOWNLOAD_SMALL_FILE_RSP_FAIL,
                    String.valueOf(rsp.code()), "HttpStatus Error " + rsp.message());
            cloudKitError.setSubServerErrorCode(rsp.code());
            CloudLog.error(TAG, "download small file rsp fail " + cloudKitError.getErrorMsg() + " " + getLogMsg());
            onFinish(cloudKitError);
            return true;
        }

        // A failed MD5 parse ends the download with the subclass's error before the body is
        // touched.
        CloudParseFileMd5Result cloudParseFileMd5Result = parseFileMd5(rsp, cloudIOFile);
        if (!cloudParseFileMd5Result.getCloudKitError().isSuccess()) {
            onFinish(cloudParseFileMd5Result.getCloudKitError());
            return true;
        }
        ResponseBody body = rsp.body();
        if (body == null) {
            CloudLog.error(TAG, "download small file response is null " + getLogMsg());
            onFinish(CloudKitError.DOWNLOAD_SMALL_FILE_RSP_BODY_NULL);
            return true;
        }

        // The parse result decides whether an MD5 check is requested and against which value; a
        // mismatch comes back flagged as isMd5NotMatchError.
        CloudDownloadSaveUtil.CloudDownloadSaveResult cloudDownloadSaveResult =
            CloudDownloadSaveUtil.save(getDownloadCacheFileResult.file, cloudParseFileMd5Result.isNeedCheckMd5(),
                cloudParseFileMd5Result.getFileMd5(), body.byteStream(), body.contentLength(),
                (finishSize, totalSize) -> {
                    // Only the finished byte count is forwarded; totalSize from the save is not
                    // used here.
                    limitFileProgressHelper.onNormalFileTotalProcess(cloudIOFile, cloudDataType, finishSize,
                        cloudIOFileListener);
                });

        // A stop during the save takes precedence over the save result, so the transfer is
        // reported as stopped even if all bytes were written.
        if (checkStop("download small file after save real stop ")) {
            return true;
        }

        if (!cloudDownloadSaveResult.isSuccess) {
            onFinish(doSaveFileFail(cloudDownloadSaveResult));
            return true;
        }

        return false;
    }

    /**
     * Error code and message are copied onto the file object before the listener runs; on success
     * this writes the NO_ERROR code and message.
     */
    private void onFinish(CloudKitError cloudKitError) {
        String errorMsg = cloudKitError.getErrorMsg();
        cloudIOFile.setErrorCode(cloudKitError.getInnerErrorCode());
        cloudIOFile.setErrorMsg(errorMsg);
        cloudIOFileListener.onFinish(cloudIOFile, cloudDataType, cloudKitError);
    }

    /**
     * Running out of local space has its own error, other creation failures carry the utility's
     * message, and success yields NO_ERROR.
     */
    private CloudKitError parseGetDownloadCacheFileResult(GetDownloadCacheFileResult getDownloadCacheFileResult) {
        if (!getDownloadCacheFileResult.isSuccess) {
            CloudKitError cloudKitError = getDownloadCacheFileResult.isNoSpace ? CloudKitError.DOWNLOAD_SMALL_FILE_NO_LOCAL_SPACE :
                CloudKitError.createByFormat(CloudKitError.DOWNLOAD_SMALL_FILE_CACHE_DIR_FAIL,
                    getDownloadCacheFileResult.errorMsg);
            CloudLog.error(TAG, cloudKitError.getErrorMsg() + getLogMsg());
            return cloudKitError;
        }
        return CloudKitError.NO_ERROR;
    }

    @Override
    public CloudIOFile getCloudIOFile() {
        return this.cloudIOFile;
    }

    @Override
    public CloudDataType getCloudDataType() {
        return cloudDataType;
    }

    public String getLogMsg() {
        return CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile);
    }

    @Override
    public boolean isAbortOtherTask() {
        return false;
    }

    @Override
    public void abort(CloudIOFile cloudIOFile, CloudKitError cloudKitError) {

    }

    /**
     * Synchronized with releaseCall so the call cannot be cleared between the null check and
     * cancel; with no request in flight nothing happens here and the next checkStop catches the
     * stop.
     */
    @Override
    public synchronized void onStop(int stopType, int limitErrorCode) {
        if (null != call) {
            CloudIOLogger.i(TAG,
                "onStop stopType:" + stopType + " limitErrorCode:" + limitErrorCode + " " + getLogMsg());
            call.cancel();
        }
    }

    private synchronized void releaseCall() {
        this.call = null;
    }

    /**
     * Two stop checks surround the cache-file setup so that a stop arriving before the request
     * sends nothing.
     */
    @Override
    public void run() {
        if (checkStop("download small file first stop ")) {
            return;
        }

        CloudLog.error(TAG, "start download small file " + getLogMsg());

        GetDownloadCacheFileResult cacheFileResult =
            CloudDownloadCacheUtil.newDownloadCacheFile(transferContext.getContext(), cloudIOFile);

        CloudKitError cloudKitError = parseGetDownloadCacheFileResult(cacheFileResult);
        if (!cloudKitError.isSuccess()) {
            CloudLog.error(TAG, cloudKitError.getErrorMsg() + getLogMsg());
            onFinish(cloudKitError);
            return;
        }

        CloudLog.error(TAG,
            "download small file start download, savePath:" + cacheFileResult.file.getAbsolutePath() + getLogMsg());
        if (checkStop("download small file second stop ")) {
            return;
        }

        Map<String, String> headers = getHeaders(cloudIOFile);
        try {
            // Assigned before execute so that onStop can cancel a request while execute is still
            // blocking.
            call = createDownloadSliceCall(cloudIOFile, headers);
            Response<ResponseBody> rsp = call.execute();
            if (isDownloadRspError(rsp, cacheFileResult)) {
                return;
            }
            // The cache URI is recorded only after a successful save, first on the file object and
            // then through the database's IO manager.
            cloudIOFile.setCacheUri(cacheFileResult.file.toURI().toString());
            getCloudDataBase().getIoManager().updateCacheUri(cloudIOFile.getCacheUri(), cloudIOFile);

            CloudIOLogger.i(TAG, "download small file and save success " + getLogMsg());
            onFinish(CloudKitError.NO_ERROR);
            return;
        } catch (Exception e) {
            doException(e);
        } finally {
            // Runs on every exit from the try, so an onStop after the request has ended finds no
            // call to cancel.
            releaseCall();
        }
    }

    /**
     * Hands the stop to the context; this task acts on it through checkStop and onStop.
     */
    @Override
    public void stop(int stopType, int limitErrorCode) {
        this.transferContext.stop(stopType, limitErrorCode);
    }

    /**
     * 抽象方法
     */

    /**
     * 根据实际的，请求的产生的结果来获取文件的md5
     */
    public abstract CloudParseFileMd5Result parseFileMd5(Response<ResponseBody> rsp, CloudIOFile cloudIOFile);

    /**
     * Builds the request for the whole file from the headers returned by getHeaders; run executes
     * it synchronously.
     */
    public abstract Call<ResponseBody> createDownloadSliceCall(CloudIOFile cloudIOFile, Map<String, String> headers);

    /**
     * 根据自身的情况填充headers
     */
    public abstract Map<String, String> getHeaders(CloudIOFile cloudIOFile);
}
