/*
 * Holds the existence check reply, split into files already in the cloud and new files, and each
 * list starts empty.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload.bean;

import androidx.annotation.Keep;

import com.heytap.cloudkit.libsync.bean.CloudFileExist;
import com.heytap.cloudkit.libsync.bean.NewFileDigest;

import java.util.ArrayList;
import java.util.List;

@Keep
public class CloudFileExistRspData {

    private List<CloudFileExist> oosFiles = new ArrayList<>();
    private List<NewFileDigest> newFiles = new ArrayList<>();

    public List<CloudFileExist> getCloudExistFiles() {
        // Returns the list stored in oosFiles.
        return oosFiles;
    }

    public List<NewFileDigest> getNewFiles() {
        return newFiles;
    }
}
