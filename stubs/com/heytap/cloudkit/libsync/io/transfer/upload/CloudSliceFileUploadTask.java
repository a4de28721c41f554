// Stand-in for the CloudKit SDK's upload of one slice of a large file (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.io.transfer.upload;

import android.content.Context;

import com.heytap.cloudkit.libcommon.bean.io.CloudSliceStatus;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.db.io.CloudSliceFileEntity;
import com.heytap.cloudkit.libcommon.netrequest.CloudApiManager;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudBizError;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.net.CloudIOCommHeader;
import com.heytap.cloudkit.libsync.io.net.CloudIOHttpProxy;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudSliceFileListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudSliceFileResult;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudTransferRequestBody;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Sends the bytes of one slice to the upload URL the init step gave, and records the slice's
 * status; a slice already done (setSliceSuccessResult) is not sent again.
 */
public class CloudSliceFileUploadTask implements Callable<CloudSliceFileResult> {
    private static final String TAG = "CloudSliceFileUploadTask";
    private static final CloudKitError UPLOAD_SLICE_FAIL =
            new CloudKitError(3017, CloudBizError.FAIL.getCode(), "upload big file slice fail");
    private static final CloudKitError UPLOAD_SLICE_NETWORK_ERROR =
            new CloudKitError(3018, CloudBizError.NETWORK.getCode(), "upload big file slice network error");

    private final TransferContext transferContext;
    private final CloudSliceFileEntity sliceFile;
    private final CloudIOFile cloudIOFile;
    private final CloudDataType cloudDataType;
    CloudSliceFileListener listener;
    private volatile boolean alreadySuccess;

    public CloudSliceFileUploadTask(Context context, TransferContext transferContext, CloudSliceFileEntity sliceFile,
                                    CloudIOFile cloudIOFile, CloudDataType cloudDataType) {
        this(context, transferContext, sliceFile, cloudIOFile, cloudDataType, null);
    }

    public CloudSliceFileUploadTask(Context context, TransferContext transferContext, CloudSliceFileEntity sliceFile,
                                    CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudSliceFileListener listener) {
        this.transferContext = transferContext;
        this.sliceFile = sliceFile;
        this.cloudIOFile = cloudIOFile;
        this.cloudDataType = cloudDataType;
        this.listener = listener;
    }

    public void setSliceSuccessResult() {
        alreadySuccess = true;
    }

    boolean isAlreadySuccess() {
        return alreadySuccess;
    }

    CloudSliceFileEntity getSliceFile() {
        return sliceFile;
    }

    @Override
    public CloudSliceFileResult call() {
        if (alreadySuccess) {
            return new CloudSliceFileResult(cloudIOFile, sliceFile, CloudKitError.NO_ERROR);
        }
        if (transferContext.isStop()) {
            return new CloudSliceFileResult(cloudIOFile, sliceFile, CloudIOUploadTask.getUploadStopError(cloudIOFile,
                    transferContext.getStopType(), transferContext.getLimitErrorCode()));
        }
        CloudDataBase db = CloudDataBase.getInstance(cloudDataType);
        db.getTaskDao().updateSliceStatus(sliceFile.fileTaskId, sliceFile.sliceNumber, CloudSliceStatus.RUNNING.getStatus());
        long offset = (sliceFile.sliceNumber - 1L) * sliceFile.sliceSize;
        CloudTransferRequestBody body = new CloudTransferRequestBody(cloudIOFile, offset, (int) sliceFile.chunkSize,
                (sent, total) -> {
                    if (listener != null) {
                        listener.onProgress(cloudIOFile, sliceFile, sent, sliceFile.chunkSize);
                    }
                });
        Map<String, String> headers = new HashMap<>();
        CloudIOCommHeader.setUploadHeaderKey(cloudIOFile, headers);
        String url = cloudIOFile.getIoUrl() + (cloudIOFile.getIoUrl().contains("?") ? "&" : "?") + "partNumber=" + sliceFile.sliceNumber;
        CloudBaseResponse<CloudSliceFileUploadData> response = CloudIOHttpProxy.execute(
                CloudApiManager.createService(CloudHostService.class).uploadSliceFile(url, headers, body));
        CloudKitError error;
        if (response.code == CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError()) {
            error = CloudKitError.createByFormat(UPLOAD_SLICE_NETWORK_ERROR, String.valueOf(response.code), response.errmsg);
        } else if (response.code != 200) {
            error = CloudKitError.createByFormat(UPLOAD_SLICE_FAIL, String.valueOf(response.code), response.errmsg);
            CloudKitError.setServerRspInfo(error, response);
        } else {
            error = CloudKitError.NO_ERROR;
        }
        sliceFile.status = error.isSuccess() ? CloudSliceStatus.SUCCESS.getStatus() : CloudSliceStatus.FAIL.getStatus();
        sliceFile.errorCode = error.getInnerErrorCode();
        sliceFile.errorMsg = error.getErrorMsg();
        db.getTaskDao().updateSliceStatusAndError(sliceFile.status, sliceFile.errorCode, sliceFile.sliceNumber,
                sliceFile.fileTaskId, sliceFile.errorMsg);
        CloudIOLogger.i(TAG, "slice " + sliceFile.sliceNumber + " end " + error + " " + CloudIOLogger.getPrintLog(cloudIOFile));
        if (listener != null) {
            listener.onFinish(cloudIOFile, sliceFile, error);
        }
        return new CloudSliceFileResult(cloudIOFile, sliceFile, error);
    }
}
