/*
 * Downloads a file's thumbnail through the small-file flow. Only the request changes: it calls
 * downloadThumbFile with module, data type, cloud id, headers and the file's cloud thumb info
 * instead of fetching the IO URL. Header parsing, md5 handling and the share header are inherited
 * unchanged.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import android.content.Context;

import com.heytap.cloudkit.libcommon.netrequest.CloudApiManager;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOTransferListener;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class CloudThumbFileDownloadTask extends CloudSmallFileDownloadTask {

    public CloudThumbFileDownloadTask(Context context, CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudIOTransferListener cloudIOTransferListener) {
        super(context, cloudIOFile, cloudDataType, cloudIOTransferListener);
    }

    private String getThumbInfo(CloudIOFile cloudIOFile) {
        return cloudIOFile.getCloudThumbInfo();
    }

    /**
     * The headers map still comes from the inherited getHeaders, so share info is forwarded here
     * as well.
     */
    @Override
    public Call<ResponseBody> createDownloadSliceCall(CloudIOFile cloudIOFile, Map<String, String> headers) {
        CloudHostService hostService = (CloudHostService) CloudApiManager.createHostService(cloudIOFile);
        return hostService.downloadThumbFile(cloudIOFile.getModule(), getCloudDataType().getType(), cloudIOFile.getCloudId(), headers, getThumbInfo(cloudIOFile));
    }
}
