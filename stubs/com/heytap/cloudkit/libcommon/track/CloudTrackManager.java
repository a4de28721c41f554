// Stand-in for the CloudKit SDK's entry for tracking events (outside SDK, not in the tree).
package com.heytap.cloudkit.libcommon.track;

import android.content.ContentValues;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.db.track.CloudTrackEntity;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;

/** Events are stored through CloudAcrossProcDataProvider on the statistics thread, from any process. */
public final class CloudTrackManager {
    public final CloudTrackV3Agent v3Agent = new CloudTrackV3Agent();
    public final CloudTrackUploader uploader = new CloudTrackUploader();

    public void trackEvent(CloudTrackEvent event) {
        if (CloudAppContext.appContext == null || event == null) {
            return;
        }
        CloudThreadPoolUtil.runOnStat(() -> {
            ContentValues values = CloudTrackEntity.parseTrackEvent(event);
            try {
                CloudAppContext.appContext.getContentResolver().insert(CloudTrackUtils.getTrackUri(), values);
            } catch (Exception e) {
                CloudLog.error("CloudTrackUtils", "insert exception " + e);
            }
        });
    }

    public static final class Holder {
        public static final CloudTrackManager INSTANCE = new CloudTrackManager();
    }
}
