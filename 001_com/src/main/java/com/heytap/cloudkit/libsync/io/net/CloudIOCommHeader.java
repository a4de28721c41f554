/*
 * Holds the upload header names and copies a file's user route and server extra into an outgoing
 * header map. When either value is null or empty, it logs an error and leaves that header out.
 */
package com.heytap.cloudkit.libsync.io.net;

import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.Map;

public class CloudIOCommHeader {
    private static final String TAG = "CloudIOCommHeader";

    private CloudIOCommHeader() {
    }

    /**
     * 上传head
     */
    public static final String KEY_RULE_ID = "CLOUD-KIT-OOS-RULEID";
    public static final String KEY_MD5 = "CLOUD-KIT-OOS-MD5";
    public static final String KEY_APPLY_ID = "CLOUD-KIT-SPACE-APPLYID";
    public static final String KEY_SHARE_ID = "CLOUD-KIT-OOS-SHARE";
    public static final String KEY_FILE_SIZE = "CLOUD-KIT-OOS-SIZE";

    /**
     * Mutates the caller's map in place. Each header is written only when its value is non-empty,
     * so a missing value leaves any existing entry under that key untouched.
     */
    public static void setUploadHeaderKey(CloudIOFile cloudIOFile, Map<String, String> headers) {
        String userRoute = cloudIOFile.getUserRoute();
        if (!TextUtils.isEmpty(userRoute)) {
            headers.put("CLOUD-KIT-USER-ROUTE", userRoute);
        } else CloudLog.error(TAG, "getUserRoute: is null");

        String serverExtra = cloudIOFile.getServerExtra();
        if (!TextUtils.isEmpty(serverExtra)) {
            headers.put("CLOUD-KIT-TRANSPARENT", serverExtra);
        } else CloudLog.error(TAG, "getServerExtra: is null");
    }

}
