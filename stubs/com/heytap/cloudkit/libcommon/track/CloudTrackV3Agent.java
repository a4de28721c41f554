// Stand-in for the CloudKit SDK's agent of the vendor statistics service (outside SDK, not in the tree).
// That service is not here: init only turns reporting on when the app allows network requests.
package com.heytap.cloudkit.libcommon.track;

import android.app.Application;

public class CloudTrackV3Agent {
    public Application application;
    public boolean isDebug;
    public boolean enableRequestNet;

    public void init() {
        CloudTrackUtils utils = CloudTrackUtils.Holder.INSTANCE;
        utils.enableReport = application != null;
        utils.cloudTrack.mEnableRequestNet = enableRequestNet;
    }
}
