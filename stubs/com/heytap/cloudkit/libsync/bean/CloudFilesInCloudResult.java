// Stand-in for the CloudKit SDK's answer telling which files the cloud already holds (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

import java.util.List;

public class CloudFilesInCloudResult {
    public final CloudKitError cloudKitError;
    public final List<CloudFileExist> existFiles;
    public final List<NewFileDigest> newFiles;

    public CloudFilesInCloudResult(CloudKitError cloudKitError, List<CloudFileExist> existFiles, List<NewFileDigest> newFiles) {
        this.cloudKitError = cloudKitError;
        this.existFiles = existFiles;
        this.newFiles = newFiles;
    }
}
