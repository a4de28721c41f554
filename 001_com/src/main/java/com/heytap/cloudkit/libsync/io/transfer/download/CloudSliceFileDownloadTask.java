/*
 * Downloads one slice of a large file from the file's IO URL. The server's verdict for that slice
 * comes back in a Base64 JSON response header, not in the body. The overrides supply the request,
 * the share header, the HTTP success rule and the header parsing used by the base slice task.
 * Parsing also pushes the server's speed-limit value into the shared CloudSpeedLimitController,
 * and it returns the slice's range md5 or an error result.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.db.io.CloudSliceFileEntity;
import com.heytap.cloudkit.libcommon.netrequest.CloudApiManager;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.limit.CloudSpeedLimitController;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudParseSliceMd5Result;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudSliceFileListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudSliceFileResult;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

class CloudSliceFileDownloadTask extends CloudBaseSliceFileDownloadTask {

    private static final String TAG = "CloudSliceFileDownloadTask";

    public CloudSliceFileDownloadTask(TransferContext transferContext, CloudSliceFileEntity sliceFileEntity, CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudSliceFileListener cloudSliceFileListener) {
        super(transferContext, sliceFileEntity, cloudIOFile, cloudDataType, cloudSliceFileListener);
    }

    /**
     * Uses the same downloadFile endpoint as the small-file task, with the IO URL and the map
     * produced by getHeaders.
     */
    @Override
    public Call<ResponseBody> createDownloadSliceCall(CloudIOFile cloudIOFile, Map<String, String> headers) {
        return ((CloudHostService) CloudApiManager.createHostService(cloudIOFile))
                .downloadFile(cloudIOFile.getIoUrl(),headers);
    }

    /**
     * Only exactly 200 counts as success. Any other code, including 206, is treated as a failed
     * slice.
     */
    @Override
    public boolean isDownloadSliceRspSuccess(int httpCode) {
        return httpCode == 200;
    }

    /**
     * Returns an empty map, not null, when there is no share info. Otherwise the share info is
     * forwarded in the CLOUD-KIT-OOS-SHARE header.
     */
    @Override
    public Map<String, String> getHeaders(CloudIOFile cloudIOFile) {
        HashMap<String,String> map = new HashMap<>();
        if(!TextUtils.isEmpty(cloudIOFile.getShareInfo())){
            map.put("CLOUD-KIT-OOS-SHARE",cloudIOFile.getShareInfo());
        }
        return map;
    }

    @Override
    public CloudParseSliceMd5Result parseSliceMd5(Response<ResponseBody> retrofitResponse, CloudIOFile cloudIOFile, String logMsg) {
        // the server result, including the slice md5, arrives as Base64-encoded JSON in a response header
        String downloadData = retrofitResponse.raw().headers().get("CLOUD-KIT-OOS-DOWNLOAD");
        // A missing or empty header fails the slice with DOWNLOAD_BIG_FILE_SLICE_RSP_HEAD_ERROR
        // and an empty md5.
        if (downloadData == null || TextUtils.isEmpty(downloadData)) {
            return new CloudParseSliceMd5Result(setDownloadSliceResult(CloudKitError.DOWNLOAD_BIG_FILE_SLICE_RSP_HEAD_ERROR, logMsg),"");
        }
        // The header value is decoded without line wrapping and turned into a String with the
        // platform default charset before Gson parses it.
        byte[] decode = Base64.decode(downloadData, Base64.NO_WRAP);
        String data = new String(decode);
        Type of = new TypeToken<CloudBaseResponse<CloudSmallFileDownloadData>>() {
        }.getType();
        CloudBaseResponse<CloudSmallFileDownloadData> response = new Gson().fromJson(data, of);
        CloudIOLogger.i(TAG, new StringBuilder().append("download slice file size:").append(cloudIOFile.getFileSize()).append(",response ").append(data).append(" ")
                .append(getLogMsg(logMsg)).toString());
        // A non-200 business code becomes the NETWORK_ERROR variant when it equals the proxy's
        // network error code, and the FAIL variant otherwise. Both variants carry the code, errmsg
        // and server response info.
        if (response.code != 200) {
            CloudKitError cloudKitError = CloudKitError.createByFormat((response.code == CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError()) ? CloudKitError.DOWNLOAD_BIG_FILE_CODE_RSP_NETWORK_ERROR : CloudKitError.DOWNLOAD_BIG_FILE_CODE_RSP_FAIL, String.valueOf(response.code), response.errmsg);
            CloudKitError.setServerRspInfo(cloudKitError, response);
            return new CloudParseSliceMd5Result(setDownloadSliceResult(cloudKitError, logMsg),"");
        }
        // The speed limit is applied before the md5 check, so a reply with code 200 but no range
        // md5 still updates the shared limit config.
        CloudSpeedLimitController.getInstance()
                .setServerLimitConfig(response.data.getLimitSpeedMin());
        // Reads rangeMd5, the hash of this byte range, not fileMd5. An empty value fails with
        // DOWNLOAD_BIG_FILE_SLICE_RSP_MD5_NULL.
        String sliceFileMd5 = response.data.bizResult.rangeMd5;
        if (TextUtils.isEmpty(sliceFileMd5)) {
            return new CloudParseSliceMd5Result(setDownloadSliceResult(CloudKitError.DOWNLOAD_BIG_FILE_SLICE_RSP_MD5_NULL, logMsg),"");
        }
        // Only this path sets the success flag to true. Every failure above builds its result with
        // an empty md5 string.
        return new CloudParseSliceMd5Result(new CloudSliceFileResult(CloudKitError.NO_ERROR),true,sliceFileMd5);
    }
}
