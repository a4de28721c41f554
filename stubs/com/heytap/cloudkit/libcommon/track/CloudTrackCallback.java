// Stand-in for the CloudKit SDK's tracking callback an app may pass to CloudSyncManager.init (outside SDK, not in the tree).
package com.heytap.cloudkit.libcommon.track;

public interface CloudTrackCallback {
}
