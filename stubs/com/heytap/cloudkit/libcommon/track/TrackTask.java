// Stand-in for the CloudKit SDK's task that uploads stored tracking events (outside SDK, not in the tree).
// The statistics server is not here: the task counts what waits and leaves it stored.
package com.heytap.cloudkit.libcommon.track;

import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.db.CloudDataBaseType;
import com.heytap.cloudkit.libcommon.db.CloudPublicBase;
import com.heytap.cloudkit.libcommon.log.CloudLog;

public class TrackTask implements Runnable {
    private final int trackType;
    private final CloudTrack cloudTrack;
    private final boolean forceUpload;

    public TrackTask(int trackType, CloudTrack cloudTrack, boolean forceUpload) {
        this.trackType = trackType;
        this.cloudTrack = cloudTrack;
        this.forceUpload = forceUpload;
    }

    @Override
    public void run() {
        if (!cloudTrack.mEnableRequestNet) {
            return;
        }
        int pending = ((CloudPublicBase) CloudDataBase.getInstance(CloudDataBaseType.PUBLIC)).getTrackDao().count();
        CloudLog.debug("TrackTask", "type " + trackType + " force " + forceUpload + ", " + pending + " events wait, no statistics server");
    }
}
