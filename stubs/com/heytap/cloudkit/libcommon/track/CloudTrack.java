// Stand-in for the CloudKit SDK's tracking upload settings (outside SDK, not in the tree).
package com.heytap.cloudkit.libcommon.track;

public class CloudTrack {
    public volatile boolean mEnableRequestNet;
}
