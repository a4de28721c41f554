/*
 * Prepares a cloud file download by asking the host service for the file's metadata, then hands
 * the transfer to a small-file task or a sliced large-file task. preGetDownloadInfo sends the
 * metadata request and validates the reply through isGetFileInfoRspSuccess. It then copies size,
 * download URL, small-file flag and slice size onto the shared CloudIOFile and writes URL and size
 * to the IO table. getRealDownloadTask picks the concrete task from the small-file flag that
 * preGetDownloadInfo stores. updateDbCloudIoFile puts the record back to INIT status with the
 * file's current error details.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOStatus;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.db.io.CloudIOFileDaoImpl;
import com.heytap.cloudkit.libcommon.netrequest.CloudApiManager;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOTransferListener;
import com.heytap.cloudkit.libsync.io.transfer.ICloudIOTransferTask;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

public class CloudIODownloadTask extends CloudBaseDownloadTask {
    private static final String TAG = "CloudIODownloadTask";

    public CloudIODownloadTask(Context context,
                               CloudIOFile cloudIOFile, CloudDataType cloudDataType,
                               CloudIOTransferListener cloudIOTransferListener) {
        super(context, cloudIOFile, cloudDataType, cloudIOTransferListener);
    }

    /**
     * Checks run in a fixed order and the first failure wins: network error code, any other
     * non-200 code, missing body, empty download URL, then a large file without a positive slice
     * size. NO_ERROR comes back only when all of them pass. Example: code 200, a non-empty URL,
     * isSmallFile false and sliceSize 0 pass the first four checks and return
     * DOWNLOAD_BIG_FILE_RSP_SLICE_SIZE_NULL.
     */
    private CloudKitError isGetFileInfoRspSuccess(CloudBaseResponse<GetFileMetaData> response) {
        // The network error code is tested before the generic non-200 branch so that a transport
        // failure gets its own error kind. The non-200 branch is left for server rejections, and
        // only that branch attaches server response info.
        if (response.code == CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError()) {
            CloudKitError error = CloudKitError.createByFormat(CloudKitError.GET_FILE_RSP_NETWORK_ERROR, String.valueOf(response.code), response.errmsg);
            CloudIOLogger.e(TAG, "getFileInfo failed net error " + error.getErrorMsg() + " " + getLogMsg());
            return error;
        }
        if (response.code != 200) {
            CloudKitError error = CloudKitError.createByFormat(CloudKitError.GET_FILE_RSP_FAIL, String.valueOf(response.code), response.errmsg);
            CloudKitError.setServerRspInfo(error, response);
            CloudIOLogger.e(TAG, "getFileInfo failed rsp error " + error.getErrorMsg() + " " + getLogMsg());
            return error;
        }
        if (response.data == null) {
            CloudIOLogger.e(TAG, "getFileInfo failed bizResult is null  " + getLogMsg());
            return CloudKitError.GET_FILE_RSP_NULL;
        }
        GetFileMetaData bizResult = response.data;
        CloudIOLogger.i(TAG, "getFileInfo rsp " + bizResult + " " + getLogMsg());
        if (bizResult.downloadUrl == null || TextUtils.isEmpty(bizResult.downloadUrl)) {
            CloudIOLogger.e(TAG, "getFileInfo failed downloadUrl is empty " + getLogMsg());
            return CloudKitError.GET_FILE_RSP_DOWNLOAD_URL_NULL;
        }
        CloudIOLogger.i(TAG, "getFileInfo isSmallFile " + bizResult.isSmallFile
                + "sliceSize :" + bizResult.sliceSize
                + " " + getLogMsg());
        // Small files need no slice size, so only large files are checked here. A zero or negative
        // slice size is refused before any sliced task is built from it.
        if (!bizResult.isSmallFile && bizResult.sliceSize <= 0) {
            CloudIOLogger.e(TAG, "getFileInfo failed isSmallFile false but sliceSize is 0 " + getLogMsg());
            return CloudKitError.DOWNLOAD_BIG_FILE_RSP_SLICE_SIZE_NULL;
        }
        return CloudKitError.NO_ERROR;
    }

    /**
     * Each call builds a new task. Both variants receive the listener wrapped by
     * createDownloadFileTransferListener, not the raw listener. The isSmallFile flag read here is
     * the value preGetDownloadInfo copied from the server metadata.
     */
    @Override
    public ICloudIOTransferTask getRealDownloadTask() {
        ICloudIOTransferTask cloudIOTransferTask;
        if (cloudIOFile.isSmallFile()) {
            CloudIOLogger.i(TAG, "runReal start CloudSmallFileDownloadTask " + getLogMsg());
            cloudIOTransferTask = new CloudSmallFileDownloadTask(this.transferContext, this.cloudIOFile,
                    this.cloudDataType, createDownloadFileTransferListener(this.cloudIOTransferListener));
        } else {
            CloudIOLogger.i(TAG, "runReal start CloudBigFileDownloadTask " + getLogMsg());
            cloudIOTransferTask = new CloudLargerFileDownloadTask(this.transferContext, this.cloudIOFile,
                    this.cloudDataType, createDownloadFileTransferListener(this.cloudIOTransferListener));
        }
        return cloudIOTransferTask;
    }

    /**
     * Returns false in two cases: the task was stopped, or the metadata reply failed validation.
     * Only the validation failure calls onFinishUpdateStatus here. A stop returns false without
     * reporting a finish status from this method.
     */
    @Override
    public boolean preGetDownloadInfo() {
        String downloadUrl = "";
        // When share info is present it travels in the request's URL slot. Otherwise an empty
        // string is sent alongside the cloud id.
        if (!TextUtils.isEmpty(cloudIOFile.getShareInfo())) {
            downloadUrl = cloudIOFile.getShareInfo();
        }
        GetFileMetaReq getFileInfo = new GetFileMetaReq(this.cloudIOFile.getCloudId(), downloadUrl);
        CloudBaseResponse<GetFileMetaData> response = CloudHttpProxy.execute(
                CloudApiManager.createService(CloudHostService.class)
                        .getFileMeta(this.cloudIOFile.getModule(), this.cloudDataType.getType(), getFileInfo));
        // The stop check comes after the blocking request. A task stopped while the request was in
        // flight therefore neither validates the reply nor touches the CloudIOFile or the
        // database.
        if (checkStop("run real download stop after getFileInfo ")) {
            return false;
        }
        CloudKitError checkRet = isGetFileInfoRspSuccess(response);
        if (!checkRet.isSuccess()) {
            onFinishUpdateStatus(checkRet, this.cloudIOFile, this.cloudIOTransferListener, this.cloudDataType);
            return false;
        }
        GetFileMetaData bizResult = response.data;
        // The metadata is copied onto the CloudIOFile before the database update because the
        // update reads these same getters for URL and size.
        this.cloudIOFile.setFileSize(response.data.size);
        this.cloudIOFile.setIoUrl(bizResult.downloadUrl);
        this.cloudIOFile.setSmallFile(bizResult.isSmallFile);
        this.cloudIOFile.setSliceSize(bizResult.sliceSize);
        CloudIOFileDaoImpl ioManager = getCloudDataBase().getIoManager();
        // The update's return value is only logged; the method goes on to succeed whatever the
        // database reports.
        CloudIOLogger.i(TAG, "getFileInfo success dbResult:" + CloudDataBase.getInstance(ioManager.dataType).getIoDao()
                .updateUrlAndSizeByPath(this.cloudIOFile.getIoUrl(), this.cloudIOFile.getFileSize(),
                        this.cloudIOFile.getModule(), this.cloudIOFile.getZone(), this.cloudIOFile.getType(),
                        this.cloudIOFile.getFilePath(), this.cloudIOFile.getMd5(), this.cloudIOFile.getCloudId(), this.cloudIOFile.getCloudThumbInfo(), this.cloudIOFile.getShareInfo())
                + " size:" + bizResult.size + ", downloadUrl:" + response.data.downloadUrl + " " + getLogMsg());
        // A server md5 that differs from the local one is only logged, and a null server md5 skips
        // the log. The server value is stored separately as serverMd5, and the local md5 is left
        // unchanged.
        if (!(bizResult.md5 == null || bizResult.md5.equals(this.cloudIOFile.getMd5()))) {
            CloudIOLogger.e(TAG, "getFileInfo bizResult.md5:" + bizResult.md5 + " not equals " + this.cloudIOFile.getMd5());
        }
        this.cloudIOFile.setServerMd5(bizResult.md5);
        return true;
    }

    /**
     * Writes INIT status together with error code, sub-code, message, update time and limit type
     * from cloudIOFile. Priority, extra and record id come from oldCloudFile. The trailing key
     * fields (module, zone, type, path, md5, cloud id, thumb info, share info) are the same ones
     * preGetDownloadInfo passes to updateUrlAndSizeByPath. oldFilePath only appears in the log
     * line.
     */
    @Override
    public void updateDbCloudIoFile(CloudDataBase dataBase, CloudIOFile cloudIOFile, long result, CloudIOFile oldCloudFile, String oldFilePath) {
        CloudIOFileDaoImpl ioManager = dataBase.getIoManager();
        CloudIOLogger.i(TAG, "ready exit update result:" + CloudDataBase.getInstance(ioManager.dataType).getIoDao()
                .updateStatusWithLimitType(CloudIOStatus.INIT.getStatus(),
                        cloudIOFile.getErrorCode(),
                        cloudIOFile.getSubErrorCode(),
                        cloudIOFile.getErrorMsg(),
                        cloudIOFile.getUpdateTime(),
                        oldCloudFile.getPriority(),
                        oldCloudFile.getExtra(),
                        oldCloudFile.getRecordId(),
                        cloudIOFile.getLimitType(),
                        cloudIOFile.getModule(),
                        cloudIOFile.getZone(),
                        cloudIOFile.getType(),
                        cloudIOFile.getFilePath(),
                        cloudIOFile.getMd5(),
                        cloudIOFile.getCloudId(), cloudIOFile.getCloudThumbInfo(), cloudIOFile.getShareInfo()) + " " + oldFilePath);
    }

}
