// Stand-in for the CloudKit SDK's uploader of stored tracking events (outside SDK, not in the tree).
package com.heytap.cloudkit.libcommon.track;

public class CloudTrackUploader {
    public volatile boolean enableRequestNet;
}
