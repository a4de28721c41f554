// Stand-in for the CloudKit SDK's kinds of tracking record (outside SDK, not in the tree).
package com.heytap.cloudkit.libcommon.track;

public enum CloudTrackType {
    EVENT, LOG
}
