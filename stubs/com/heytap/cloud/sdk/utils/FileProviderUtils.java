// Stand-in for the cloud service SDK's helper for the metadata files it exchanges with the cloud
// service app (outside SDK, not in the tree). A file the service hands over is checked against
// the md5 it sends beside it; the service app that would open a result file is absent, so no
// result file is made.
package com.heytap.cloud.sdk.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.heytap.cloud.sdk.base.CloudLogUtils;

public final class FileProviderUtils {
    private static final String TAG = "FileProviderUtils";
    private static final String URI_SUFFIX = "_metadata_uri";
    private static final String MD5_SUFFIX = "_metadata_md5";

    private FileProviderUtils() {
    }

    /** Every "<type>_metadata_uri" in the bundle must match its "<type>_metadata_md5" when one is given. */
    public static boolean checkDataMD5(Context context, Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        for (String key : bundle.keySet()) {
            if (!key.endsWith(URI_SUFFIX)) {
                continue;
            }
            String uriString = bundle.getString(key);
            String expected = bundle.getString(key.substring(0, key.length() - URI_SUFFIX.length()) + MD5_SUFFIX);
            if (TextUtils.isEmpty(uriString) || TextUtils.isEmpty(expected)) {
                continue;
            }
            String actual = MD5Utils.getMD5(context, Uri.parse(uriString));
            if (!expected.equalsIgnoreCase(actual)) {
                CloudLogUtils.w(TAG, "checkDataMD5 mismatch for " + key);
                return false;
            }
        }
        return true;
    }

    /** The cloud service app's provider that would hold the result is absent. */
    public static Uri makeUri(String module, String type, String opType, boolean isTemp) {
        CloudLogUtils.w(TAG, "makeUri: no cloud service app for " + module + "/" + type + "/" + opType);
        return null;
    }
}
