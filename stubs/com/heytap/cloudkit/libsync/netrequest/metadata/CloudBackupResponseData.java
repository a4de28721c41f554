// Stand-in for the CloudKit SDK's server answer to a backup page (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.netrequest.metadata;

import java.util.List;

public class CloudBackupResponseData {
    private List<CloudBackupResponseRecord> successData;
    private List<CloudBackupResponseError> errorData;
    private long sysVersion;

    public List<CloudBackupResponseRecord> getSuccessData() {
        return successData;
    }

    public void setSuccessData(List<CloudBackupResponseRecord> successData) {
        this.successData = successData;
    }

    public List<CloudBackupResponseError> getErrorData() {
        return errorData;
    }

    public void setErrorData(List<CloudBackupResponseError> errorData) {
        this.errorData = errorData;
    }

    public long getSysVersion() {
        return sysVersion;
    }

    public void setSysVersion(long sysVersion) {
        this.sysVersion = sysVersion;
    }
}
