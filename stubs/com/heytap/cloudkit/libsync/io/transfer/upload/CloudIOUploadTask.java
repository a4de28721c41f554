// Stand-in for the CloudKit SDK's task that uploads a small file in one request (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.io.transfer.upload;

import android.content.Context;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOStatus;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.netrequest.CloudApiManager;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudBizError;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.file.CloudFileIOUtil;
import com.heytap.cloudkit.libsync.io.net.CloudIOCommHeader;
import com.heytap.cloudkit.libsync.io.net.CloudIOHttpProxy;
import com.heytap.cloudkit.libsync.io.net.LimitFileProgressHelper;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOBaseTask;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOTransferListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudTransferRequestBody;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.HashMap;
import java.util.Map;

/** Records the task, sends the whole file in one request, and stores the cloud id the server gives. */
public class CloudIOUploadTask extends CloudIOBaseTask {
    private static final String TAG = "CloudIOUploadTask";
    private static final CloudKitError UPLOAD_STOP =
            new CloudKitError(3014, CloudBizError.MANUAL_STOP.getCode(), "upload stopped");
    private static final CloudKitError UPLOAD_SMALL_FILE_NETWORK_ERROR =
            new CloudKitError(3015, CloudBizError.NETWORK.getCode(), "upload small file network error");
    private static final CloudKitError UPLOAD_SMALL_FILE_FAIL =
            new CloudKitError(3016, CloudBizError.FAIL.getCode(), "upload small file fail");
    private final LimitFileProgressHelper progressHelper = new LimitFileProgressHelper(TAG);

    public CloudIOUploadTask(Context context, CloudIOFile cloudIOFile, CloudDataType cloudDataType,
                             CloudIOTransferListener cloudIOTransferListener) {
        super(new TransferContext(context), cloudIOFile, cloudDataType, cloudIOTransferListener);
    }

    public static CloudKitError getUploadStopError(CloudIOFile cloudIOFile, int stopType, int limitErrorCode) {
        return CloudKitError.createFormatErrorByStopType(UPLOAD_STOP, stopType, limitErrorCode,
                CloudIOLogger.getPrintLog(cloudIOFile));
    }

    private boolean checkStop(String from) {
        if (!transferContext.isStop()) {
            return false;
        }
        CloudIOLogger.i(TAG, "upload stop " + from + getLogMsg());
        onFinishUpdateStatus(getUploadStopError(cloudIOFile, transferContext.getStopType(), transferContext.getLimitErrorCode()),
                cloudIOFile, cloudIOTransferListener, cloudDataType);
        return true;
    }

    @Override
    public void run() {
        if (checkAbort("before start") || checkStop("before start")) {
            return;
        }
        CloudDataBase db = CloudDataBase.getInstance(cloudDataType);
        insertOrUpdateTask(cloudIOFile, db.getIoManager().queryExistCloudIOFile(cloudIOFile), cloudDataType);
        cloudIOTransferListener.onStart(cloudIOFile, cloudDataType);
        if (!CloudFileIOUtil.isExist(transferContext.getContext(), cloudIOFile)) {
            onFinishUpdateStatus(CloudKitError.UPLOAD_NOT_FIND_LOCAL_FILE, cloudIOFile, cloudIOTransferListener, cloudDataType);
            return;
        }
        Map<String, String> headers = new HashMap<>();
        CloudIOCommHeader.setUploadHeaderKey(cloudIOFile, headers);
        headers.put(CloudIOCommHeader.KEY_MD5, cloudIOFile.getMd5());
        headers.put(CloudIOCommHeader.KEY_FILE_SIZE, String.valueOf(cloudIOFile.getFileSize()));
        CloudTransferRequestBody body = new CloudTransferRequestBody(cloudIOFile, 0, (int) cloudIOFile.getFileSize(),
                (sent, total) -> progressHelper.onNormalFileTotalProcess(cloudIOFile, cloudDataType, sent, cloudIOTransferListener));
        CloudBaseResponse<CloudSmallFileUploadData> response = CloudIOHttpProxy.execute(
                CloudApiManager.createService(CloudHostService.class)
                        .uploadSmallFile(cloudIOFile.getModule(), cloudDataType.getType(), headers, body));
        if (checkStop("after upload")) {
            return;
        }
        CloudKitError error;
        if (response.code == CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError()) {
            error = CloudKitError.createByFormat(UPLOAD_SMALL_FILE_NETWORK_ERROR, String.valueOf(response.code), response.errmsg);
        } else if (response.code != 200 || response.data == null) {
            error = CloudKitError.createByFormat(UPLOAD_SMALL_FILE_FAIL, String.valueOf(response.code), response.errmsg);
            CloudKitError.setServerRspInfo(error, response);
        } else {
            cloudIOFile.setCloudId(response.data.priravelId);
            cloudIOFile.setCheckPayload(response.data.checkPayload);
            db.getIoManager().updateCloudIdAndCheckPayload(response.data.priravelId, response.data.checkPayload, cloudIOFile);
            error = CloudKitError.NO_ERROR;
        }
        CloudIOLogger.i(TAG, "upload small file end " + error + getLogMsg());
        onFinishUpdateStatus(error, cloudIOFile, cloudIOTransferListener, cloudDataType);
    }

    @Override
    public void updateDbCloudIoFile(CloudDataBase cloudDataBase, CloudIOFile task, long time, CloudIOFile cloudIOFile,
                                    String cloudIOAbilityLog) {
        int result = cloudDataBase.getIoDao().updateStatusByUri(CloudIOStatus.INIT.getStatus(), task.getErrorCode(),
                task.getSubErrorCode(), task.getErrorMsg(), time, task.getModule(), task.getZone(), task.getType(),
                task.getFileUri(), task.getMd5(), task.getShareInfo());
        CloudIOLogger.i(TAG, "reset stored task result:" + result + " " + cloudIOAbilityLog);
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
    public void abort(CloudIOFile abortIOFile, CloudKitError abortError) {
        setAbort(abortError);
    }
}
