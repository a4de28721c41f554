// Stand-in for the CloudKit SDK's server answer to a prepare-upload request (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.io.transfer.upload;

import com.heytap.cloudkit.libsync.bean.NewFileDigest;

import java.util.List;

public class PrepareUploadRspData {
    public List<NewFileDigest> newFiles;
}
