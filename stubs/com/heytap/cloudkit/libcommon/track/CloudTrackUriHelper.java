// Stand-in for the CloudKit SDK's addresses of CloudAcrossProcDataProvider (outside SDK, not in the tree).
package com.heytap.cloudkit.libcommon.track;

import android.net.Uri;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;

public final class CloudTrackUriHelper {
    private CloudTrackUriHelper() {
    }

    /** The provider's authority: the app's package name with a fixed suffix, as the manifest declares it. */
    public static String getAuthority() {
        return CloudAppContext.appContext.getPackageName() + ".cloudkit.acrossproc";
    }

    public static Uri getTrackUri() {
        return Uri.parse("content://" + getAuthority() + "/public/CloudTrackEntity");
    }
}
