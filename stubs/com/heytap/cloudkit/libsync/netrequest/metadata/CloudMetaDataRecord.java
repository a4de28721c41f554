// Stand-in for the CloudKit SDK's metadata record: one synced item with its JSON fields (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.netrequest.metadata;

import androidx.annotation.NonNull;

import java.util.List;

public class CloudMetaDataRecord {
    private String sysRecordId;
    private String sysRecordType;
    private int sysDataType;
    private long sysVersion;
    /** The server's state of the record, e.g. 0 normal, 1 deleted, 2 recycled. */
    private int sysStatus;
    private long sysProtocolVersion;
    private String operatorType;
    private String fields;
    private List<CloudMetaDataFileInfo> fileInfos;

    public String getSysRecordId() {
        return sysRecordId;
    }

    public void setSysRecordId(String sysRecordId) {
        this.sysRecordId = sysRecordId;
    }

    public String getSysRecordType() {
        return sysRecordType;
    }

    public void setSysRecordType(String sysRecordType) {
        this.sysRecordType = sysRecordType;
    }

    public int getSysDataType() {
        return sysDataType;
    }

    public void setSysDataType(int sysDataType) {
        this.sysDataType = sysDataType;
    }

    public long getSysVersion() {
        return sysVersion;
    }

    public void setSysVersion(long sysVersion) {
        this.sysVersion = sysVersion;
    }

    public int getSysStatus() {
        return sysStatus;
    }

    public long getSysProtocolVersion() {
        return sysProtocolVersion;
    }

    public String getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }

    public String getFields() {
        return fields;
    }

    public void setFields(String fields) {
        this.fields = fields;
    }

    public List<CloudMetaDataFileInfo> getFileInfos() {
        return fileInfos;
    }

    public void setFileInfos(List<CloudMetaDataFileInfo> fileInfos) {
        this.fileInfos = fileInfos;
    }

    @NonNull
    @Override
    public String toString() {
        return "CloudMetaDataRecord{sysRecordId='" + sysRecordId + "', sysRecordType='" + sysRecordType
                + "', sysVersion=" + sysVersion + ", sysStatus=" + sysStatus + ", operatorType='" + operatorType + "'}";
    }
}
