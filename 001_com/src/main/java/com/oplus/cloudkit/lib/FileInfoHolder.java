/*
 * Builds a metadata file info from a file id and operator type and keeps it;
 * MetaDataRecordWrapper.setFileInfos unwraps these into a record.
 */
package com.oplus.cloudkit.lib;

import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataFileInfo;

public final class FileInfoHolder {
    public final CloudMetaDataFileInfo fileInfo;

    public FileInfoHolder(String fileId, String operatorType) {
        this.fileInfo = new CloudMetaDataFileInfo(fileId, operatorType);
    }

    @Override
    public final String toString() {
        return this.fileInfo.toString();
    }
}
