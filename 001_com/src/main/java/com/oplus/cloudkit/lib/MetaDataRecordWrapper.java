/*
 * Wraps a cloud metadata record, with accessors that delegate to it and a toString that prints it.
 * wrapRecords turns a list of library records into wrappers, and setFileInfos unwraps
 * FileInfoHolder objects into the record's file info list.
 */
package com.oplus.cloudkit.lib;

import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataFileInfo;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MetaDataRecordWrapper {
    public CloudMetaDataRecord record;

    public MetaDataRecordWrapper() {
        // Starts with a fresh empty record so the setters below can be used at once.
        this.record = new CloudMetaDataRecord();
    }

    /**
     * Keeps input order and yields an empty list for an empty input; every element must be a
     * CloudMetaDataRecord or the cast throws.
     */
    public static ArrayList<MetaDataRecordWrapper> wrapRecords(List records) {
        ArrayList wrappers = new ArrayList(records.size());
        Iterator it = records.iterator();
        while (it.hasNext()) {
            // The int constructor avoids building a record that the next line would replace.
            MetaDataRecordWrapper metaDataRecordWrapper = new MetaDataRecordWrapper(0);
            metaDataRecordWrapper.record = (CloudMetaDataRecord) it.next();
            wrappers.add(metaDataRecordWrapper);
        }
        return wrappers;
    }

    public final void setFields(String fields) {
        this.record.setFields(fields);
    }

    /**
     * Every element must be a FileInfoHolder; the record receives a newly built list, so later
     * additions to the argument list do not reach it.
     */
    public final void setFileInfos(ArrayList fileInfoHolders) {
        ArrayList<CloudMetaDataFileInfo> fileInfos = new ArrayList<>(fileInfoHolders.size());
        Iterator it = fileInfoHolders.iterator();
        while (it.hasNext()) {
            fileInfos.add(((FileInfoHolder) it.next()).fileInfo);
        }
        this.record.setFileInfos(fileInfos);
    }

    // The getters let Kotlin callers set the record's fields in property form.
    public final String getOperatorType() {
        return this.record.getOperatorType();
    }

    public final String getSysRecordId() {
        return this.record.getSysRecordId();
    }

    public final String getSysRecordType() {
        return this.record.getSysRecordType();
    }

    public final long getSysVersion() {
        return this.record.getSysVersion();
    }

    public final void setOperatorType(String operatorType) {
        this.record.setOperatorType(operatorType);
    }

    public final void setDefaultSysDataType() {
        this.record.setSysDataType(1);
    }

    public final void setSysRecordId(String recordId) {
        this.record.setSysRecordId(recordId);
    }

    public final void setSysRecordType(String recordType) {
        this.record.setSysRecordType(recordType);
    }

    public final void setSysVersion(long version) {
        this.record.setSysVersion(version);
    }

    @Override
    public final String toString() {
        return this.record.toString();
    }

    // Leaves the record unset; the caller assigns it.
    public MetaDataRecordWrapper(int marker) {
    }
}
