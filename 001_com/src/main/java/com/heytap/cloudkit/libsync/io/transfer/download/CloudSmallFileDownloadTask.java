/*
 * Downloads a whole file in one request from its IO URL. The expected md5 is taken from the Base64
 * JSON in the CLOUD-KIT-OOS-DOWNLOAD response header. The base class receives the call built here,
 * the share header and the parsed md5 result. parseFileMd5 has a static form that needs only a
 * response, a file and a data type, so code without an instance can parse the header too. A
 * successful parse also updates the shared speed-limit config.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.netrequest.CloudApiManager;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.limit.CloudSpeedLimitController;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOTransferListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudParseFileMd5Result;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class CloudSmallFileDownloadTask extends CloudBaseNotRangeDownloadTask {

    private static final String TAG = "CloudSmallFileDownloadTask";

    /**
     * Context form, which CloudThumbFileDownloadTask uses.
     */
    public CloudSmallFileDownloadTask(Context context, CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudIOTransferListener cloudIOTransferListener) {
        super(context, cloudIOFile, cloudDataType, cloudIOTransferListener);
    }

    /**
     * TransferContext form, which CloudIODownloadTask uses when it chooses a small-file transfer.
     */
    public CloudSmallFileDownloadTask(TransferContext transferContext, CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudIOTransferListener cloudIOTransferListener) {
        super(transferContext, cloudIOFile, cloudDataType, cloudIOTransferListener);
    }

    /**
     * Fetches from the IO URL that preGetDownloadInfo stored, sending the map built by getHeaders.
     */
    @Override
    public Call<ResponseBody> createDownloadSliceCall(CloudIOFile cloudIOFile, Map<String, String> headers) {
        return ((CloudHostService) CloudApiManager.createHostService(cloudIOFile))
                .downloadFile(cloudIOFile.getIoUrl(),headers);
    }

    /**
     * Returns an empty map, never null, when there is no share info. Otherwise it forwards the
     * share info in CLOUD-KIT-OOS-SHARE, the same way the slice task does.
     */
    @Override
    public Map<String, String> getHeaders(CloudIOFile cloudIOFile) {
        HashMap<String,String> map = new HashMap<>();
        if(!TextUtils.isEmpty(cloudIOFile.getShareInfo())){
            map.put("CLOUD-KIT-OOS-SHARE",cloudIOFile.getShareInfo());
        }
        return map;
    }

    /**
     * Delegates to the static parser with this task's own data type, which is used only to build
     * the log message.
     */
    @Override
    public CloudParseFileMd5Result parseFileMd5(Response<ResponseBody> retrofitResponse, CloudIOFile cloudIOFile) {
        return parseFileMd5(retrofitResponse,cloudIOFile,getCloudDataType());
    }

    /**
     * Steps run in order: read the header, decode it, parse it with Gson, check the business code,
     * apply the speed limit, then require a non-empty fileMd5. Each failure returns a result that
     * holds only an error.
     */
    public static CloudParseFileMd5Result parseFileMd5(Response<ResponseBody> retrofitResponse, CloudIOFile cloudIOFile, CloudDataType cloudDataType) {
        // the server result, including the file md5, arrives as Base64-encoded JSON in a response header
        String downloadData = retrofitResponse.raw().headers().get("CLOUD-KIT-OOS-DOWNLOAD");
        String logMsg = CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile);
        // A missing or empty header yields DOWNLOAD_SMALL_FILE_RSP_HEAD_ERROR and is logged at
        // info level, not error level.
        if (downloadData == null || TextUtils.isEmpty(downloadData)) {
            CloudIOLogger.i(TAG,
                    "download small file response header CLOUD-KIT-OOS-DOWNLOAD is null " + logMsg);
            return new CloudParseFileMd5Result(CloudKitError.DOWNLOAD_SMALL_FILE_RSP_HEAD_ERROR);
        }
        // Decoded without line wrapping and converted with the platform default charset.
        byte[] decode = Base64.decode(downloadData, Base64.NO_WRAP);
        String data = new String(decode);
        Type of = new TypeToken<CloudBaseResponse<CloudSmallFileDownloadData>>() {
        }.getType();
        CloudBaseResponse<CloudSmallFileDownloadData> response = new Gson().fromJson(data, of);
        CloudIOLogger.i(TAG,
                "download small file response " + data + " " + logMsg);
        // Every non-200 code maps to DOWNLOAD_SMALL_FILE_RSP_FAIL with a "biz Error" prefix on
        // errmsg. Unlike the slice task, this method does not split out the network error code.
        if (response.code != 200) {
            CloudKitError cloudKitError = CloudKitError.createByFormat(CloudKitError.DOWNLOAD_SMALL_FILE_RSP_FAIL, String.valueOf(response.code), "biz Error " + response.errmsg);
            CloudKitError.setServerRspInfo(cloudKitError, response);
            CloudIOLogger.e(TAG,
                    "download small file rsp biz fail " + cloudKitError.getErrorMsg() + " " + logMsg);
            return new CloudParseFileMd5Result(cloudKitError);
        }
        // Applied before the md5 check, so a reply with code 200 but no md5 still updates the
        // speed limit.
        CloudSpeedLimitController.getInstance()
                .setServerLimitConfig(response.data.getLimitSpeedMin());
        // Uses fileMd5 because this download covers the whole file. An empty value fails with
        // DOWNLOAD_SMALL_FILE_RSP_MD5_NULL.
        String fileMd5 = response.data.bizResult.fileMd5;
        if (TextUtils.isEmpty(fileMd5)) {
            CloudIOLogger.i(TAG,
                    "download small file response md5 is null " + logMsg);
            return new CloudParseFileMd5Result(CloudKitError.DOWNLOAD_SMALL_FILE_RSP_MD5_NULL);
        }
        return new CloudParseFileMd5Result(CloudKitError.NO_ERROR, true, fileMd5);
    }

}
