// Stand-in for the CloudKit SDK's requests that apply for and give back cloud space (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.io.transfer.upload;

import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.netrequest.CloudApiManager;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceRequest;
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceResult;
import com.heytap.cloudkit.libsync.bean.CloudFilesInCloudResult;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CancelSpaceRequest;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudFileExistRequest;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudFileExistRspData;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudSpaceApplyRspData;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CloudSpaceController {
    private static final String TAG = "CloudSpaceController";

    public interface ApplySpaceCallback {
        void onResult(CloudApplySpaceResult result);
    }

    private CloudSpaceController() {
    }

    private static CloudKitError toError(CloudBaseResponse<?> response, String what) {
        CloudKitError error = CloudKitError.createByFormat(CloudKitError.ERROR_CALL_SERVICE, what,
                String.valueOf(response.code), response.errmsg);
        CloudKitError.setServerRspInfo(error, response);
        return error;
    }

    public static void applySpace(String module, CloudDataType type, CloudApplySpaceRequest request, ApplySpaceCallback callback) {
        CloudBaseResponse<CloudSpaceApplyRspData> response = CloudHttpProxy.execute(
                CloudApiManager.createService(CloudHostService.class).applySpaceV2(module, type.getType(), request));
        if (response.code != 200 || response.data == null) {
            callback.onResult(new CloudApplySpaceResult(toError(response, "applySpace")));
            return;
        }
        callback.onResult(new CloudApplySpaceResult(CloudKitError.NO_ERROR, response.data.oosFiles, response.data.newFiles,
                response.data.spaceApply == null ? "" : response.data.spaceApply.spaceId));
    }

    public static CloudFilesInCloudResult isFilesExist(String module, CloudDataType type, CloudFileExistRequest request) {
        CloudBaseResponse<CloudFileExistRspData> response = CloudHttpProxy.execute(
                CloudApiManager.createService(CloudHostService.class).isFilesInCloudV2(module, type.getType(), request));
        if (response.code != 200 || response.data == null) {
            return new CloudFilesInCloudResult(toError(response, "isFilesExist"), null, null);
        }
        return new CloudFilesInCloudResult(CloudKitError.NO_ERROR, response.data.getCloudExistFiles(), response.data.getNewFiles());
    }

    /** Gives back the space applied under these ids; true when the server accepted. */
    public static boolean releaseSpace(String module, CloudDataType type, List<String> spaceIds) {
        if (spaceIds == null || spaceIds.isEmpty()) {
            return true;
        }
        CloudBaseResponse<Object> response = CloudHttpProxy.execute(
                CloudApiManager.createService(CloudHostService.class).cancelSpace(module, type.getType(), new CancelSpaceRequest(spaceIds)));
        CloudIOLogger.i(TAG, "releaseSpace " + module + " " + spaceIds.size() + " code:" + response.code);
        return response.code == 200;
    }

    /** Gives back the space of unfinished uploads, one request per module. */
    public static boolean releaseSpace(CloudDataType type, List<CloudIOFile> files) {
        Map<String, List<String>> byModule = new HashMap<>();
        for (CloudIOFile file : files) {
            if (!TextUtils.isEmpty(file.getSpaceId())) {
                byModule.computeIfAbsent(file.getModule(), m -> new ArrayList<>()).add(file.getSpaceId());
            }
        }
        boolean result = true;
        for (Map.Entry<String, List<String>> entry : byModule.entrySet()) {
            result &= releaseSpace(entry.getKey(), type, entry.getValue());
        }
        return result;
    }
}
