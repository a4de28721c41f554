// Stand-in for the CloudKit SDK's server record of a metadata record it refused (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.netrequest.metadata;

import androidx.annotation.NonNull;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudBizError;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

/** The server gives the record's id and its own error code and message. */
public class CloudBackupResponseError {
    private String sysRecordId;
    private int code;
    private String errmsg;

    public String getSysRecordId() {
        return sysRecordId;
    }

    /** The refusal as an error whose server code is the one the server gave for this record. */
    public CloudKitError getCloudKitError() {
        CloudKitError error = new CloudKitError(5001, CloudBizError.FAIL.getCode(), "backup record refused: " + errmsg);
        error.setSubServerErrorCode(code);
        return error;
    }

    @NonNull
    @Override
    public String toString() {
        return "CloudBackupResponseError{sysRecordId='" + sysRecordId + "', code=" + code + ", errmsg='" + errmsg + "'}";
    }
}
