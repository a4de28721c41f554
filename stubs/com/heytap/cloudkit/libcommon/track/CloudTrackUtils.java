// Stand-in for the CloudKit SDK's tracking switches (outside SDK, not in the tree).
package com.heytap.cloudkit.libcommon.track;

import android.net.Uri;

public final class CloudTrackUtils {
    public volatile boolean enableReport;
    public final CloudTrack cloudTrack = new CloudTrack();

    public static Uri getTrackUri() {
        return CloudTrackUriHelper.getTrackUri();
    }

    public static final class Holder {
        public static final CloudTrackUtils INSTANCE = new CloudTrackUtils();
    }
}
