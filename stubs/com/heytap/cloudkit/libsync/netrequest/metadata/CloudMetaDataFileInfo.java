// Stand-in for the CloudKit SDK's reference from a metadata record to a stored file (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.netrequest.metadata;

public class CloudMetaDataFileInfo {
    private String fileId;
    private String operatorType;

    public CloudMetaDataFileInfo(String fileId, String operatorType) {
        this.fileId = fileId;
        this.operatorType = operatorType;
    }

    public String getFileId() {
        return fileId;
    }

    public String getOperatorType() {
        return operatorType;
    }
}
